/*
 * The methods keep no state of their own: whatever initialize and setActivity set lives in
 * AdManager, which the later load, cache and banner-scene calls reach through the same
 * getInstance().
 */
package com.dorvabex.waterfall.sdk;

import android.app.Activity;
import android.content.Context;

import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.IInitializationListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkInitializationListener;

/**
 * The SDK's entry points, each handed to the AdManager singleton.
 */
public class WaterfallAds {

    public static void initialize(Context context, String packageName, String countryCode, IInitializationListener initializationListener,
                                  ISdkInitializationListener sdkInitializationListener, ISdkAdLoadListener sdkAdLoadListener) {
        // The three listeners pass through in order: overall start-up, each SDK's initialization,
        // and each request's load events.
        AdManager.getInstance().initialize(context, packageName, countryCode, initializationListener, sdkInitializationListener, sdkAdLoadListener);
    }

    public static void setActivity(Activity activity) {
        AdManager.getInstance().setActivity(activity);
    }

    /**
     * Interstitial and banner loads both reach the same loadAd, so the scene alone tells them
     * apart.
     */
    public static void loadInterstitialAd(AdScene adScene, IAdLoadListener listener) {
        AdManager.getInstance().loadAd(adScene, listener);
    }

    /**
     * A banner scene passed here is handled exactly as if it came through loadInterstitialAd.
     */
    public static void loadBannerAd(AdScene adScene, IAdLoadListener listener) {
        AdManager.getInstance().loadAd(adScene, listener);
    }

    public static void loadCache(AdScene adScene) {
        AdManager.getInstance().loadCache(adScene);
    }

    public static boolean isCachedAdAvailable(AdScene adScene) {
        return AdManager.getInstance().isCachedAdAvailable(adScene);
    }

    public static AdScene getBannerAdScene() {
        return AdManager.getInstance().getBannerAdScene();
    }
}
