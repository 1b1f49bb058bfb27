/*
 * Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: a plain ad service
 * that lets the app run. Not the real SDK.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;

/**
 * Init and loads answer on the main looper; a play reports start then end. Tests may set fail:
 * then init, loads and plays report errors.
 */
public final class Vungle {
    public static boolean fail;

    static Context context;
    private static final HashSet<String> loaded = new HashSet<>();

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context;
        post(() -> {
            if (fail) {
                callback.onError(new VungleException("init failed"));
            } else {
                callback.onSuccess();
            }
        });
    }

    /**
     * Loads without a check that init has finished, where the Vungle SDK reports an error for a
     * load before init.
     */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            if (fail) {
                callback.onError(placementId, new VungleException("no fill"));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig adConfig, PlayAdCallback callback) {
        post(() -> {
            if (fail || !loaded.remove(placementId)) {
                callback.onError(placementId, new VungleException("ad not loaded"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
