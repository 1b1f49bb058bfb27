/*
 * Callbacks for a full-screen ad's show, dismissal, failure to show and click, each given the Ad.
 */
package com.dorvabex.waterfall.sdk.listeners;

import com.dorvabex.waterfall.sdk.Ad;

public interface IFullScreenAdListener {
    void onAdShowedFullScreenContent(Ad ad);

    void onAdDismissedFullScreenContent(Ad ad);

    void onAdFailedToShowFullScreenContent(Ad ad, String error);

    void onAdClicked(Ad ad);
}
