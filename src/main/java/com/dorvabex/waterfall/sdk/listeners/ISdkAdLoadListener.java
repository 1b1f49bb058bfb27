package com.dorvabex.waterfall.sdk.listeners;

import com.dorvabex.waterfall.sdk.Ad;
import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdScene;

/**
 * Every request a mediation SDK gets, and its result.
 */
public interface ISdkAdLoadListener {
    /**
     * Receives the scene and cell rather than an Ad object.
     */
    void onAdRequest(AdScene adScene, AdCell adCell);

    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(Ad ad, String strErrMsg);
}
