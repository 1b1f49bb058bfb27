/*
 * Maps a waterfall cell to a concrete Ad from the Unity or Vungle classes, choosing the banner
 * class for the two banner scenes and the interstitial class for every other scene.
 */
package com.dorvabex.waterfall.sdk;

import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.dorvabex.waterfall.sdk.mediation.unity.UnityBannerAd;
import com.dorvabex.waterfall.sdk.mediation.unity.UnityInterstitialAd;
import com.dorvabex.waterfall.sdk.mediation.vungle.VungleBannerAd;
import com.dorvabex.waterfall.sdk.mediation.vungle.VungleInterstitialAd;

/**
 * Picks the ad class for a cell: its platform, and banner or interstitial by the scene. Null for a
 * cell without a platform.
 */
public class AdFactory {

    public static Ad createAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener sdkAdLoadListener) {
        if (adCell.getAdPlatform() == null) {
            return null;
        }

        // For example, an AD_SOURCE_VUNGLE cell in AD_SCENE_BANNER_TOP gives a VungleBannerAd, and
        // the same cell in any non-banner scene gives a VungleInterstitialAd.
        boolean banner = adScene == AdScene.AD_SCENE_BANNER_TOP || adScene == AdScene.AD_SCENE_BANNER_BOTTOM;
        switch (adCell.getAdPlatform()) {
            case AD_SOURCE_UNITY:
                return banner ? new UnityBannerAd(adStatus, adScene, adCell, sdkAdLoadListener)
                        : new UnityInterstitialAd(adStatus, adScene, adCell, sdkAdLoadListener);
            case AD_SOURCE_VUNGLE:
                return banner ? new VungleBannerAd(adStatus, adScene, adCell, sdkAdLoadListener)
                        : new VungleInterstitialAd(adStatus, adScene, adCell, sdkAdLoadListener);
            // AdPlatform has only the two constants handled above, so this branch is reached only
            // for a constant added without a case here; callers must handle null either way.
            default:
                return null;
        }
    }
}
