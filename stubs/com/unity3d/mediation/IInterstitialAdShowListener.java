/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;

public interface IInterstitialAdShowListener {
    void onInterstitialShowed(InterstitialAd interstitialAd);

    void onInterstitialClicked(InterstitialAd interstitialAd);

    void onInterstitialClosed(InterstitialAd interstitialAd);

    void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError showError, String message);
}
