/*
 * Sets up ads and hands them out. initialize gets a config either at once from AdConfigManager or,
 * when that returns null, by polling every 300 ms for the remote callback to fill adStatus, giving
 * up after fetchConfigTimeout. With a config in hand it starts each configured mediation platform
 * and receives their success, failure and timeout callbacks itself, recording each in
 * sdkInitializationStatusHashMap. Once every platform has answered, one AdCache per scene is built
 * and the app's listener is told. loadAd and the cache accessors then look caches up by scene.
 * Timers use a Handler built without a Looper, so they run on the calling thread's looper.
 */
package com.dorvabex.waterfall.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorvabex.waterfall.sdk.config.AdConfig;
import com.dorvabex.waterfall.sdk.config.AdConfigManager;
import com.dorvabex.waterfall.sdk.config.AdConfigUtils;
import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.config.AdPlatformConfig;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.config.AdSceneConfig;
import com.dorvabex.waterfall.sdk.listeners.IAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.IInitializationListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkInitializationListener;
import com.dorvabex.waterfall.sdk.mediation.SdkInitializationStatus;
import com.dorvabex.waterfall.sdk.mediation.unity.UnityManager;
import com.dorvabex.waterfall.sdk.mediation.vungle.VungleManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdManager implements ISdkInitializationListener {
    private static final String TAG = "AdManager";
    /**
     * Milliseconds, checked by waitAdConfig; with 300 ms polling it gives up on roughly the
     * eleventh check, about 3300 ms after the call.
     */
    private static final int fetchConfigTimeout = 3000;
    /**
     * Handed unchanged to each platform manager's initialize.
     */
    private static final int initializeTimeout = 60000;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AdManager instance;
    /* Weak reference is used to prevent Android apps from leaking Activity instances.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Stays null until a config arrives; the same instance is given to every AdCache, so they
     * share its config and frequency state.
     */
    private AdStatus adStatus;
    /**
     * Holds one entry per platform that has reported an outcome; its size compared with the
     * platform config count decides isInitialized.
     */
    private final HashMap<AdPlatform, SdkInitializationStatus> sdkInitializationStatusHashMap = new HashMap<>();
    /**
     * Filled only by the private loadCache once initialization completes, so before that every
     * lookup by scene finds nothing.
     */
    private final HashMap<AdScene, AdCache> adCacheHashMap = new HashMap<>();

    // actual listeners
    private IInitializationListener initializationListener;
    /**
     * Optional: each callback checks it for null before forwarding platform events.
     */
    private ISdkInitializationListener sdkInitializationListener;
    /**
     * Not used here directly but passed into every AdCache that loadCache creates.
     */
    private ISdkAdLoadListener sdkAdLoadListener;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * initializationListener is called without a null check on every path, so callers must supply
     * one.
     */
    public void initialize(final Context context, final String packageName, String countryCode, final IInitializationListener initializationListener,
                           ISdkInitializationListener sdkInitializationListener, ISdkAdLoadListener sdkAdLoadListener) {
        Log.i(TAG, "packageName: " + packageName + ", countryCode: " + countryCode + ", initializing...");

        // Set up before any config lookup.
        AdConfigUtils.getInstance().init(context);

        // listeners
        this.initializationListener = initializationListener;
        this.sdkInitializationListener = sdkInitializationListener;
        this.sdkAdLoadListener = sdkAdLoadListener;

        // The callback creates adStatus only if none exists, so a remote config arriving after a
        // local one has been used is ignored. When there is no local config, waitAdConfig notices
        // the new adStatus on its next poll.
        AdConfig adConfig = AdConfigManager.getInstance().getConfig(context, packageName, countryCode, config -> {
            if (config != null) {
                Log.i(TAG, "fetch config from remote");

                if (adStatus == null) {
                    adStatus = new AdStatus(config);
                }
            }
        });
        // A local config starts the platform SDKs immediately, with no polling.
        if (adConfig != null) {
            // Local Config
            Log.i(TAG, "load config from local");
            adStatus = new AdStatus(adConfig);
            initializationListener.onConfigLoaded(adConfig);
            initializeSdks(context);
        }
        else {
            // Remote Config
            Log.i(TAG, "wait config from remote");
            waitAdConfig(context);
        }
    }

    /**
     * Fails at once when there is no config or no matching scene. Otherwise it serves from the
     * scene's cache right away if initialized, or polls every 300 ms until initialization finishes
     * or the scene's open timeout passes.
     */
    public void loadAd(AdScene adScene, final IAdLoadListener listener) {
        if (adStatus == null || adStatus.adConfig == null || adStatus.adConfig.getSceneConfigs() == null) {
            Log.w(TAG, "Tried to call loadAd() with null sceneConfigs.");
            listener.onAdFailedToLoad(null, "null sceneConfigs");
            return;
        }
        else {
            AdSceneConfig sceneConfig = null;
            // The first scene config matching adScene wins if the list holds duplicates.
            for (AdSceneConfig config : adStatus.adConfig.getSceneConfigs()) {
                if (config.getAdScene() == adScene) {
                    sceneConfig = config;
                    break;
                }
            }

            if (sceneConfig == null) {
                Log.w(TAG, "Tried to call loadAd() with null sceneConfig.");
                listener.onAdFailedToLoad(null, "null sceneConfig");
                return;
            }

            final AdSceneConfig finalAdSceneConfig = sceneConfig;
            // Used both for the open timeout below and as the request start handed to getAdAsync.
            final long startTime = System.currentTimeMillis();

            if (!isInitialized()) {
                final Handler timer = new Handler();
                timer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long endTime = System.currentTimeMillis();
                        // An open timeout of zero or less means waiting without limit. With 1000,
                        // checks at about 300, 600, 900 and 1200 ms fail on the 1200 ms check if
                        // still not initialized.
                        if (finalAdSceneConfig.getOpenTimeout() > 0 && (endTime - startTime > finalAdSceneConfig.getOpenTimeout())) {
                            listener.onAdFailedToLoad(null, "initialize timeout");
                            return;
                        }

                        if (isInitialized()) {
                            AdCache cache = adCacheHashMap.get(adScene);
                            if (cache != null) {
                                cache.getAdAsync(startTime, listener);
                            }
                            else {
                                listener.onAdFailedToLoad(null, "adCache null");
                            }
                        }
                        else {
                            // polling
                            timer.postDelayed(this, 300);
                        }
                    }
                }, 300);
            }
            else {
                AdCache cache = adCacheHashMap.get(adScene);
                if (cache != null) {
                    cache.getAdAsync(startTime, listener);
                }
                else {
                    listener.onAdFailedToLoad(null, "adCache null");
                }
            }
        }
    }

    /**
     * Does nothing before initialization or for a scene without a cache.
     */
    public void loadCache(AdScene adScene) {
        AdCache cache = adCacheHashMap.get(adScene);
        if (cache != null) {
            cache.loadCache();
        }
    }

    /**
     * Returns null when the scene has no cache, including before initialization.
     */
    public Ad getCachedAd(AdScene adScene) {
        AdCache cache = adCacheHashMap.get(adScene);
        if (cache != null) {
            return cache.getAd();
        }

        return null;
    }

    public boolean isCachedAdAvailable(AdScene adScene) {
        AdCache cache = adCacheHashMap.get(adScene);
        if (cache != null) {
            return cache.isAvailable();
        }

        return false;
    }

    /**
     * The previous reference is simply replaced.
     */
    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Throws if setActivity was never called; returns null once the Activity has been garbage
     * collected.
     */
    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public boolean isInitialized() {
        // Counts platforms that reported any outcome (success, failure or timeout), not only
        // successes. So "initialized" means every configured platform has answered, and an empty
        // platform list, or none at all, never counts as initialized.
        return adStatus != null && adStatus.adConfig != null && adStatus.adConfig.getPlatformConfigs() != null
                && !adStatus.adConfig.getPlatformConfigs().isEmpty()
                && sdkInitializationStatusHashMap.size() == adStatus.adConfig.getPlatformConfigs().size();
    }

    /**
     * Also true for platforms that have not answered yet, since their lookup gives null.
     */
    public boolean isSdkNotInitialized(AdPlatform adPlatform) {
        SdkInitializationStatus status = sdkInitializationStatusHashMap.get(adPlatform);
        return status != SdkInitializationStatus.SUCCESS;
    }

    /**
     * Returns the first banner scene in config order, top or bottom, or null when there is none or
     * no config.
     */
    public AdScene getBannerAdScene() {
        if (adStatus == null || adStatus.adConfig == null || adStatus.adConfig.getSceneConfigs() == null) {
            return null;
        }

        for (AdSceneConfig config : adStatus.adConfig.getSceneConfigs()) {
            if (config.getAdScene() == AdScene.AD_SCENE_BANNER_TOP || config.getAdScene() == AdScene.AD_SCENE_BANNER_BOTTOM) {
                return config.getAdScene();
            }
        }

        return null;
    }

    /**
     * Each run either fails, starts the SDKs once, or re-posts itself; after success or timeout
     * nothing more is scheduled.
     */
    private void waitAdConfig(final Context context) {
        final long startTime = System.currentTimeMillis();
        final Handler timer = new Handler();
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - startTime > fetchConfigTimeout) {
                    Log.e(TAG, "load config timeout");
                    initializationListener.onFailed("load config timeout");
                } else {
                    if (adStatus != null) {
                        initializationListener.onConfigLoaded(adStatus.adConfig);
                        initializeSdks(context);
                    } else {
                        // polling
                        timer.postDelayed(this, 300);
                    }
                }
            }
        }, 300);
    }

    /**
     * Runs only with adStatus already set, by the local path or by waitAdConfig.
     */
    private void initializeSdks(Context context) {
        if (context == null) {
            Log.e(TAG, "Tried to call initializeSdks() with null context.");
            initializationListener.onFailed("null context");
            return;
        }

        // Reported as a failure. isInitialized also stays false here, so loadAd calls keep polling
        // until their open timeout, or forever if it is zero or less.
        if (adStatus.adConfig.getPlatformConfigs() == null || adStatus.adConfig.getPlatformConfigs().isEmpty()) {
            Log.w(TAG, "Tried to call initializeSdks() with empty platformConfigs.");
            initializationListener.onFailed("empty platformConfigs");
            return;
        }

        Log.i(TAG, "initializing mediation sdk...");
        for (AdPlatformConfig platformConfig : adStatus.adConfig.getPlatformConfigs()) {
            switch (platformConfig.getAdPlatform()) {
                case AD_SOURCE_UNITY:
                    // Unity gets the context as passed, while Vungle below gets the application
                    // context.
                    UnityManager.getInstance().initialize(context, platformConfig.getAppId(), this, initializeTimeout);
                    break;
                case AD_SOURCE_VUNGLE:
                    VungleManager.getInstance().initialize(context.getApplicationContext(), platformConfig.getAppId(), this, initializeTimeout);
                    // A platform matching neither case starts nothing and so never reports an
                    // outcome.
                    break;
            }
        }
    }

    private void loadCache() {
        // A config without scenes has nothing to cache.
        if (adStatus.adConfig.getSceneConfigs() == null) {
            return;
        }
        for (AdSceneConfig adSceneConfig : adStatus.adConfig.getSceneConfigs()) {
            // Only missing scenes get a cache, so when a platform reports again and this runs a
            // second time, existing caches and their state are kept.
            if (!adCacheHashMap.containsKey(adSceneConfig.getAdScene())) {
                adCacheHashMap.put(adSceneConfig.getAdScene(), new AdCache(adStatus, adSceneConfig, sdkAdLoadListener));
            }
        }
    }

    /**
     * The status is recorded first so that isInitialized counts this platform. The app's listener
     * gets the live status map, not a copy, and hears of completion before this platform's own
     * event is forwarded.
     */
    @Override
    public void onSdkComplete(AdPlatform adPlatform) {
        sdkInitializationStatusHashMap.put(adPlatform, SdkInitializationStatus.SUCCESS);
        if (isInitialized()) {
            Log.i(TAG, "mediation sdk initialized");
            loadCache();
            initializationListener.onComplete(sdkInitializationStatusHashMap);
        }

        // Notify actual sdkInitializationListener
        if (sdkInitializationListener != null) {
            sdkInitializationListener.onSdkComplete(adPlatform);
        }
    }

    @Override
    public void onSdkFailed(AdPlatform adPlatform, String message) {
        // Same sequence as onSdkComplete, recording FAILED; a failure still counts towards
        // completion.
        sdkInitializationStatusHashMap.put(adPlatform, SdkInitializationStatus.FAILED);
        if (isInitialized()) {
            Log.i(TAG, "mediation sdk initialized (1)");
            loadCache();
            initializationListener.onComplete(sdkInitializationStatusHashMap);
        }

        // Notify actual sdkInitializationListener
        if (sdkInitializationListener != null) {
            sdkInitializationListener.onSdkFailed(adPlatform, message);
        }
    }

    @Override
    public void onSdkTimeout(AdPlatform adPlatform) {
        // Same sequence as onSdkComplete, recording TIMEOUT.
        sdkInitializationStatusHashMap.put(adPlatform, SdkInitializationStatus.TIMEOUT);
        if (isInitialized()) {
            Log.i(TAG, "mediation sdk initialized (2)");
            loadCache();
            initializationListener.onComplete(sdkInitializationStatusHashMap);
        }

        // Notify actual sdkInitializationListener
        if (sdkInitializationListener != null) {
            sdkInitializationListener.onSdkTimeout(adPlatform);
        }
    }

}
