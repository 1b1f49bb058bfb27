/*
 * Callbacks for a shown banner's events, each passing the Ad it concerns.
 */
package com.dorvabex.waterfall.sdk.listeners;

import com.dorvabex.waterfall.sdk.Ad;

public interface IBannerAdListener {
    void onAdImpression(Ad ad);

    void onAdFailedToShow(Ad ad, String strErrMsg);

    void onAdOpened(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClosed(Ad ad);
}
