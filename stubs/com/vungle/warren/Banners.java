/*
 * Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: a plain ad service
 * that lets the app run. Not the real SDK.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;

/** Banner loads answer on the main looper; a banner handed out reports its start. */
public final class Banners {
    private static final HashSet<String> loaded = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        Vungle.post(() -> {
            if (Vungle.fail) {
                callback.onError(placementId, new VungleException("no fill"));
            } else {
                loaded.add(placementId + config.getAdSize());
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return loaded.contains(placementId + adSize);
    }

    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        loaded.remove(placementId + config.getAdSize());
        Vungle.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        });
        return new VungleBanner(Vungle.context);
    }
}
