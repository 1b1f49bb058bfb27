/*
 * Holds process-wide Vungle state for the adapters: SDK initialization with an optional timeout,
 * and a per-placement count of loaded ads. Adapters ask reachedMaxLoadCount() before loading, call
 * increaseLoadCount() when a load succeeds and decreaseLoadCount() when the ad is finished or
 * released. With a limit of one, a new load for a placement is refused while its count is above
 * zero.
 */
package com.dorvabex.waterfall.sdk.mediation.vungle;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.listeners.ISdkInitializationListener;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

public class VungleManager {
    private static final String TAG = "VungleManager";
    /**
     * Example: a placement at count 0 may load; after one successful load it is at 1, 1 >= 1, so
     * further loads are refused until it drops back to 0.
     */
    private static final int AD_UNIT_MAX_LOAD = 1;

    private static VungleManager instance;
    private final AdPlatform adPlatform = AdPlatform.AD_SOURCE_VUNGLE;
    private final Handler timer = new Handler();
    private final HashMap<String, Integer> loadCountMap = new HashMap<>();

    /**
     * Lazily created singleton, so banner and interstitial adapters share one map, with counts
     * keyed by placement id alone.
     */
    public static VungleManager getInstance() {
        if (instance == null) {
            instance = new VungleManager();
        }
        return instance;
    }

    public void initialize(Context context, String appId, ISdkInitializationListener listener, long timeout) {
        // An empty app id fails at once, before any timeout is scheduled or the SDK is called.
        if (appId.isEmpty()) {
            listener.onSdkFailed(adPlatform, "app_id is empty");
            return;
        }

        // Report a timeout unless init finishes first; the callbacks clear this pending task
        if (timeout > 0) {
            timer.postDelayed(() -> listener.onSdkTimeout(adPlatform), timeout);
        }

        Vungle.init(appId, context, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Vungle initialize complete");
                // removeCallbacksAndMessages(null) drops every pending message on this handler,
                // including the timeout task if it has not fired yet.
                timer.removeCallbacksAndMessages(null);
                listener.onSdkComplete(adPlatform);
            }

            @Override
            public void onError(VungleException exception) {
                Log.e(TAG, "Vungle initialize failed. error: " + exception);
                timer.removeCallbacksAndMessages(null);
                listener.onSdkFailed(adPlatform, exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {

            }
        });
    }

    /**
     * Example: first call for a placement stores 1, the next turns 1 into 2.
     */
    public void increaseLoadCount(String adUnitId) {
        Integer count = loadCountMap.get(adUnitId);
        if (count == null) {
            loadCountMap.put(adUnitId, 1);
        } else {
            loadCountMap.put(adUnitId, ++count);
        }
        Log.d(TAG, "increaseLoadCount:" + loadCountMap.get(adUnitId) + ", " + adUnitId);
    }

    public void decreaseLoadCount(String adUnitId) {
        Integer count = loadCountMap.get(adUnitId);
        // Missing or zero counts are left as they are, so a count never goes below zero.
        if (count != null && count > 0) {
            --count;
            loadCountMap.put(adUnitId, count);
        }
        Log.d(TAG, "decreaseLoadCount:" + loadCountMap.get(adUnitId) + ", " + adUnitId);
    }

    public boolean reachedMaxLoadCount(String adUnitId) {
        Integer count = loadCountMap.get(adUnitId);
        // A placement with no entry has never been counted and is treated as below the limit.
        if (count == null) {
            return false;
        }
        return count >= AD_UNIT_MAX_LOAD;
    }

}
