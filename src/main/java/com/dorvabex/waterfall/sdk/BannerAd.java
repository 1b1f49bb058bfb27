package com.dorvabex.waterfall.sdk;

import android.view.ViewGroup;

import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IBannerAdListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;

/**
 * A banner: show() hands back the loaded view for the caller to attach, or null when there is none.
 */
public abstract class BannerAd extends Ad {
    protected IBannerAdListener bannerAdListener;

    public BannerAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener sdkAdLoadListener) {
        super(adStatus, adScene, adCell, sdkAdLoadListener);
    }

    /**
     * The constructor does not set this, so bannerAdListener is null until this is called.
     */
    public void setBannerAdListener(IBannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    public abstract ViewGroup show();
}
