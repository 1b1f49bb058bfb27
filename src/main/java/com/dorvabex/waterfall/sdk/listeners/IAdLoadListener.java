package com.dorvabex.waterfall.sdk.listeners;

import com.dorvabex.waterfall.sdk.Ad;

/**
 * The outcome of one ad request of a scene; the ad may be null on failure.
 */
public interface IAdLoadListener {
    /**
     * loadInterstitialAd and loadBannerAd both report through this listener type.
     */
    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(Ad ad, String strErrMsg);
}
