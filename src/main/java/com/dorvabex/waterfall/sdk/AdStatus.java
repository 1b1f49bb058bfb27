/*
 * Holds the active ad config and enforces per-scene show limits, storing show times and counts
 * through AdConfigUtils keyed by scene. setFrequency records a show. reachedFrequency reports a
 * scene as blocked when its last show lies within its frequency duration in seconds, or when its
 * show count within the current 24-hour window has reached its frequency. Each check ignores a
 * limit whose configured value is zero or less.
 */
package com.dorvabex.waterfall.sdk;

import android.util.Log;

import com.dorvabex.waterfall.sdk.config.AdConfig;
import com.dorvabex.waterfall.sdk.config.AdConfigUtils;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.config.AdSceneConfig;

import java.util.concurrent.TimeUnit;

public class AdStatus {
    private static final String TAG = "AdStatus";
    /**
     * Length of the count window that setShowCount starts and reachedCountFrequency checks.
     */
    private static final long RESET_DURATION = TimeUnit.HOURS.toMillis(24);

    /**
     * Public, and read directly by AdManager.
     */
    public AdConfig adConfig;

    public AdStatus(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Returns the first match. Throws NullPointerException if the config has no scene list,
     * because the loop iterates over it directly.
     */
    public AdSceneConfig getAdSceneConfig(AdScene adScene) {
        for(AdSceneConfig config : adConfig.getSceneConfigs()) {
            if (config.getAdScene() == adScene) {
                return config;
            }
        }

        Log.e(TAG, "get config failed. adScene: " + adScene);
        return null;
    }

    public void setFrequency(AdScene adScene) {
        AdSceneConfig adSceneConfig = getAdSceneConfig(adScene);
        if (adSceneConfig != null) {
            setShowTime(adSceneConfig);
            setShowCount(adSceneConfig);
        }
    }

    public boolean reachedFrequency(AdScene adScene) {
        AdSceneConfig adSceneConfig = getAdSceneConfig(adScene);
        if (adSceneConfig != null) {
            // Either limit alone blocks: a scene inside its time gap is blocked even if its count
            // is below the limit.
            return reachedTimeFrequency(adSceneConfig) || reachedCountFrequency(adSceneConfig);
        }

        return false;
    }

    private void setShowTime(AdSceneConfig adSceneConfig) {
        int frequencyDuration = adSceneConfig.getFrequencyDuration();
        if (frequencyDuration <= 0) {
            Log.i(TAG, "Not set show time. adScene: " + adSceneConfig.getAdScene());
            return;
        }

        AdConfigUtils.getInstance().setAdShowTime(adSceneConfig.getAdScene(), System.currentTimeMillis());
        Log.i(TAG, "set show time. adScene: " + adSceneConfig.getAdScene() + ", frequencyDuration: " + frequencyDuration);
    }

    private boolean reachedTimeFrequency(AdSceneConfig adSceneConfig) {
        int frequencyDuration = adSceneConfig.getFrequencyDuration();
        if (frequencyDuration <= 0) {
            // frequency config not exist
            return false;
        }

        long showTime = AdConfigUtils.getInstance().getAdShowTime(adSceneConfig.getAdScene());
        // With a 60 s duration and a show at 1,000,000 ms, at 1,050,000 ms the left side is
        // 990,000, which is not above the show time, so it is blocked. At 1,061,000 ms it is
        // 1,001,000, so it is allowed.
        if (System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(frequencyDuration) <= showTime) {
            Log.i(TAG, "reached time frequency. adScene: " + adSceneConfig.getAdScene() + ", frequencyDuration: " + frequencyDuration + ", showTime: " + showTime);
            return true;
        }
        else {
            return false;
        }
    }

    private void setShowCount(AdSceneConfig adSceneConfig) {
        int frequency = adSceneConfig.getFrequency();
        if (frequency <= 0) {
            Log.i(TAG, "Not set show count. adScene: " + adSceneConfig.getAdScene());
            return;
        }

        long showTime = AdConfigUtils.getInstance().getAdFrequencyTime(adSceneConfig.getAdScene());
        // A window older than 24 hours restarts at now with a count of 1. Otherwise the stored
        // count grows inside the existing window, whose start is not moved.
        if (System.currentTimeMillis() - showTime > RESET_DURATION) {
            AdConfigUtils.getInstance().setAdFrequencyTime(adSceneConfig.getAdScene(), System.currentTimeMillis());
            AdConfigUtils.getInstance().setAdFrequencyCount(adSceneConfig.getAdScene(), 1);
            Log.i(TAG, "set show count. adScene: " + adSceneConfig.getAdScene() + ", frequency: " + frequency + ", showCount: 1, showTime: " + showTime);
        }
        else {
            int showCount = AdConfigUtils.getInstance().getAdFrequencyCount(adSceneConfig.getAdScene());
            showCount += 1;
            AdConfigUtils.getInstance().setAdFrequencyCount(adSceneConfig.getAdScene(), showCount);
            Log.i(TAG, "set show count. adScene: " + adSceneConfig.getAdScene() + ", frequency: " + frequency + ", showCount: " + showCount + ", showTime: " + showTime);
        }
    }

    private boolean reachedCountFrequency(AdSceneConfig adSceneConfig) {
        int frequency = adSceneConfig.getFrequency();
        int showCount = AdConfigUtils.getInstance().getAdFrequencyCount(adSceneConfig.getAdScene());
        long showTime = AdConfigUtils.getInstance().getAdFrequencyTime(adSceneConfig.getAdScene());
        // With frequency 3, a count of 3 and a window started 2 hours ago, it is blocked. Once the
        // window is over 24 hours old it returns false even though the stored count is not reset
        // until the next setShowCount.
        if (frequency <= 0 || showCount < frequency || System.currentTimeMillis() - showTime > RESET_DURATION) {
            return false;
        }

        Log.i(TAG, "reached count frequency. adScene: " + adSceneConfig.getAdScene() + ", showCount: " + showCount + ", frequency: " + frequency + ", showTime: " + showTime);
        return true;
    }

}
