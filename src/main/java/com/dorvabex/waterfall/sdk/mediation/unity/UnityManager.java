/*
 * Initializes Unity Mediation with the Unity Ads and Vungle adapters and reports the result to an
 * SDK listener, with an optional timeout. It also keeps a per-placement count of loaded
 * interstitials. UnityInterstitialAd raises the count on a successful load, lowers it on close,
 * failed show or release, and checks it before each load.
 */
package com.dorvabex.waterfall.sdk.mediation.unity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.listeners.ISdkInitializationListener;
import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.UnityMediation;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.r0;
import com.unity3d.mediation.unityadsadapter.UnityAdaptersProvider;
import com.unity3d.mediation.vungleadapter.VungleAdaptersProvider;

import java.util.HashMap;

public class UnityManager {
    private static UnityManager instance;

    private static final String TAG = "UnityManager";

    private final AdPlatform adPlatform = AdPlatform.AD_SOURCE_UNITY;
    /**
     * Handler() uses the Looper of the thread that first calls getInstance, so that thread needs
     * one, and the timeout callback runs there.
     */
    private final Handler timer = new Handler();

    // maximum number of loads per advertisement unit
    private static final int AD_UNIT_MAX_LOAD = 1;
    /**
     * Maps each placement id to the number of slots it holds; a key appears only after its first
     * increase.
     */
    private final HashMap<String, Integer> loadCountMap = new HashMap<>();

    public static UnityManager getInstance() {
        if (instance == null) {
            instance = new UnityManager();
        }

        return instance;
    }

    public void initialize(Context context, String appId, ISdkInitializationListener listener, long timeout) {
        if (appId.isEmpty()) {
            // An empty app id fails at once, with no timer and no SDK call.
            listener.onSdkFailed(adPlatform, "app_id is empty");
            return;
        }

        if (timeout > 0) {
            // The timeout calls onSdkTimeout unless the completion or failure callback clears the
            // handler first. A timeout of 0 or less sets no timer.
            timer.postDelayed(() -> listener.onSdkTimeout(adPlatform), timeout);
        }

        InitializationConfiguration initConfiguration = InitializationConfiguration.builder()
                .setGameId(appId)
                .setInitializationListener(new IInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        Log.i(TAG, "Unity Mediation initialize complete");
                        // Passing null clears every pending post on this handler, which is the
                        // timeout. If the timeout has already fired, the listener still receives
                        // this call as well.
                        timer.removeCallbacksAndMessages(null);
                        listener.onSdkComplete(adPlatform);
                    }

                    @Override
                    public void onInitializationFailed(SdkInitializationError errorCode, String errorMessage) {
                        Log.e(TAG, "Unity Mediation initialize failed. error: " + errorCode + ", message: " + errorMessage);
                        timer.removeCallbacksAndMessages(null);
                        listener.onSdkFailed(adPlatform, errorMessage);
                    }
                })
                .build();

        // hand the context over to the mediation SDK
        r0.a = new r0(context);

        MediationAdaptersManager.INSTANCE.registerAdNetwork(UnityAdaptersProvider.Companion.getAdNetwork(), new UnityAdaptersProvider());
        MediationAdaptersManager.INSTANCE.registerAdNetwork(VungleAdaptersProvider.Companion.getAdNetwork(), new VungleAdaptersProvider());
        UnityMediation.initialize(initConfiguration);
    }

    public void increaseLoadCount(String placementID) {
        Integer count = loadCountMap.get(placementID);
        if (count == null) {
            // The first increase stores 1 for a placement with no entry.
            loadCountMap.put(placementID, 1);
        } else {
            loadCountMap.put(placementID, count + 1);
        }

        Log.d(TAG, "increaseLoadCount:" + loadCountMap.get(placementID) + ", " + placementID);
    }

    public void decreaseLoadCount(String placementID) {
        Integer count = loadCountMap.get(placementID);
        // The count never drops below 0 and no entry is created here, so decreasing an unknown
        // placement leaves it absent and the log prints null.
        if (count != null && count > 0) {
            loadCountMap.put(placementID, count - 1);
        }

        Log.d(TAG, "decreaseLoadCount:" + loadCountMap.get(placementID) + ", " + placementID);
    }

    public boolean reachedMaxLoadCount(String placementID) {
        // If there is no record, reachedMaxLoadCount is false
        Integer count = loadCountMap.get(placementID);
        // Example with the cap of 1: no entry or a count of 0 gives false, and 1 gives true, so
        // load refuses a second interstitial for the placement.
        if (count == null) {
            return false;
        }

        // reachedMaxLoadCount return count >= AD_UNIT_MAX_LOAD
        return count >= AD_UNIT_MAX_LOAD;
    }
}
