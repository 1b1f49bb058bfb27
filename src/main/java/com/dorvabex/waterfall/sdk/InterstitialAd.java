/*
 * Adds to Ad a settable full-screen listener and an abstract show for full-screen playback.
 */
package com.dorvabex.waterfall.sdk;

import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IFullScreenAdListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;

/**
 * A full-screen ad: show() plays it and reports through the full-screen listener.
 */
public abstract class InterstitialAd extends Ad {
    /**
     * Stays null until setFullScreenAdListener is called, and each call replaces the listener set
     * before.
     */
    protected IFullScreenAdListener fullScreenAdListener;

    public InterstitialAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener sdkAdLoadListener) {
        super(adStatus, adScene, adCell, sdkAdLoadListener);
    }

    public void setFullScreenAdListener(IFullScreenAdListener fullScreenAdListener) {
        this.fullScreenAdListener = fullScreenAdListener;
    }

    public abstract void show();
}
