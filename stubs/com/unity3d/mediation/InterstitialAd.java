/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;

/** One interstitial of an ad unit: a load answers on the main looper, a show reports start then close. */
public class InterstitialAd {
    private final String adUnitId;
    private boolean loaded;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void load(IInterstitialAdLoadListener listener) {
        UnityMediation.post(() -> {
            if (UnityMediation.fail) {
                listener.onInterstitialFailedLoad(this, LoadError.NO_FILL, "no fill");
            } else {
                loaded = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public void show(IInterstitialAdShowListener listener) {
        UnityMediation.post(() -> {
            if (UnityMediation.fail || !loaded) {
                listener.onInterstitialFailedShow(this, ShowError.AD_NOT_LOADED, "ad not loaded");
                return;
            }
            loaded = false;
            listener.onInterstitialShowed(this);
            listener.onInterstitialClosed(this);
        });
    }
}
