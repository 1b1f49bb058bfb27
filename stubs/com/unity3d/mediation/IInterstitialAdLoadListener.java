/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public interface IInterstitialAdLoadListener {
    void onInterstitialLoaded(InterstitialAd interstitialAd);

    void onInterstitialFailedLoad(InterstitialAd interstitialAd, LoadError loadError, String message);
}
