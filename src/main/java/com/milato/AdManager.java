/*
 * Wraps a waterfall ad SDK for the app, keeping one shared instance plus static state for hot-open
 * timing. init starts the SDK with the package name and the device's country code, forwards the
 * overall init result to a Listener, and reports each ad request as an "ad_load" event tagged by
 * scene prefix. startHotOpenAd and startHOtOpenAdWithNoActivity launch AppOpenActivity only when
 * the SDK already has a cached ad for their scene. The no-activity path depends on setApp having
 * stored a Context first.
 */
package com.milato;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dorvabex.waterfall.sdk.Ad;
import com.dorvabex.waterfall.sdk.WaterfallAds;
import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdConfig;
import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IInitializationListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkInitializationListener;
import com.dorvabex.waterfall.sdk.mediation.SdkInitializationStatus;
import com.ralletro.core.utils.ContextUtil;

import java.util.HashMap;

public class AdManager {

    /**
     * Receives the overall outcome of init: onSdkInitSuccess comes from the SDK's onComplete
     * callback and onSdkInitFail from onFailed.
     */
    public interface Listener {
        void onSdkInitSuccess();

        void onSdkInitFail();
    }

    private static final String TAG = "waterfall_";

    private static final AdManager APP_OPEN_AD_MANAGER = new AdManager();
    /**
     * Counts every call to startHotOpenAd, whether or not an ad was launched; the first call
     * (times == 0) never launches one.
     */
    public static int times = 0;
    /**
     * Wall-clock millis of the last hot-open launch, not of the last resume; it starts at 0 and
     * changes only when an ad is launched, so the 30-second gap is measured between ads.
     */
    public static long lastOnResume = 0;

    /**
     * Must be set through setApp before startHOtOpenAdWithNoActivity runs, because that method
     * starts the activity from this Context.
     */
    public Context app;

    /**
     * Extra key read by AppOpenActivity; its value is one of the prefixes below, which also prefix
     * reported event names.
     */
    public static final String INTENT_NAME = "intentName";

    public static final String OPEN = "open_";
    public static final String BANNER = "banner_";
    public static final String HOT_OPEN = "hot_";
    public static final String GAME_AD = "game_";


    public static AdManager getInstance() {
        return APP_OPEN_AD_MANAGER;
    }

    public void setApp(Context context) {
        this.app = context;
    }

    /**
     * Needs all three conditions: not the first call, more than 30 000 ms since the last launch,
     * and a cached hot-open ad. Example: first call, no launch, times becomes 1; a later call with
     * a cached ad passes because lastOnResume is still 0; a call 10 s after that is refused.
     */
    public static void startHotOpenAd(Context context) {
        boolean hasCachedAd = WaterfallAds.isCachedAdAvailable(AdScene.AD_SCENE_HOT_OPEN);
        Log.e(TAG, "reportEvent   onresume  has hot_ad " + hasCachedAd);
        if (times > 0 && System.currentTimeMillis() - lastOnResume > 1000 * 30 && hasCachedAd) {
            Log.e(TAG, "reportEvent   onresume   jump");
            Intent intent = new Intent(context, AppOpenActivity.class);
            intent.putExtra(INTENT_NAME, HOT_OPEN);
            context.startActivity(intent);
            lastOnResume = System.currentTimeMillis();
        }
        times++;
    }

    /**
     * Uses the game-interstitial scene, not the hot-open one, and does no count or time check, so
     * it launches whenever such an ad is cached.
     */
    public static void startHOtOpenAdWithNoActivity() {
        boolean hasCachedAd = WaterfallAds.isCachedAdAvailable(AdScene.AD_SCENE_GAME_INTERSTITIAL);
        Log.e(TAG, "reportEvent   has in_game_ad " + hasCachedAd);
        if (hasCachedAd) {
            Log.e("report event", "in_game_ad");
            Intent intent = new Intent();
            intent.setClass(AdManager.getInstance().app, AppOpenActivity.class);
            intent.setAction(AppOpenActivity.class.getName());
            intent.putExtra(INTENT_NAME, GAME_AD);
            // NEW_TASK is needed because the activity is started from a non-Activity Context;
            // EXCLUDE_FROM_RECENTS keeps the ad screen out of the recents list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getInstance().app.startActivity(intent);
        }
    }

    /**
     * Returns at once; the Listener is called later by the SDK. Per-platform and config callbacks
     * are left empty, so only the overall result reaches the caller.
     */
    public void init(Context context, Listener listener) {
        String countryCode;
        // Configuration.getLocales exists only from API 24; older versions use the deprecated
        // locale field. The value passed is the country code of the first locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        WaterfallAds.initialize(context, ContextUtil.getPackageName(), countryCode,
                new IInitializationListener() {
                    @Override
                    public void onComplete(HashMap<AdPlatform, SdkInitializationStatus> mapSdkInitializationStatus) {
                        Log.e(TAG, "initialize success");
                        listener.onSdkInitSuccess();
                    }

                    @Override
                    public void onFailed(String strErrorMsg) {
                        listener.onSdkInitFail();
                        Log.e(TAG, "initialize fail" + strErrorMsg);
                    }

                    @Override
                    public void onConfigLoaded(AdConfig adConfig) {

                    }
                }, new ISdkInitializationListener() {
                    @Override
                    public void onSdkComplete(AdPlatform adPlatform) {

                    }

                    @Override
                    public void onSdkFailed(AdPlatform adPlatform, String strMsg) {

                    }

                    @Override
                    public void onSdkTimeout(AdPlatform adPlatform) {

                    }
                }, new ISdkAdLoadListener() {
                    @Override
                    public void onAdRequest(AdScene adScene, AdCell adCell) {
                        // When adCell is null, the event is still reported, just without platform
                        // and placement params.
                        HashMap<String, Object> params = new HashMap<>();
                        String prefix = "";
                        if (adCell != null) {
                            params.put("ad_plat", "" + adCell.getAdPlatform());
                            params.put("ad_id", "" + adCell.getPlacementID());
                        }
                        // Maps each ad scene to its prefix; unmapped scenes report with an empty
                        // prefix.
                        if (adScene == AdScene.AD_SCENE_OPEN) {
                            prefix = OPEN;
                        } else if (adScene == AdScene.AD_SCENE_BANNER_BOTTOM || adScene == AdScene.AD_SCENE_BANNER_TOP) {
                            prefix = BANNER;
                        } else if (adScene == AdScene.AD_SCENE_HOT_OPEN) {
                            prefix = HOT_OPEN;
                        } else if (adScene == AdScene.AD_SCENE_GAME_INTERSTITIAL) {
                            prefix = GAME_AD;
                        }
                        ReportManager.getInstance().reportEvent(prefix, "ad_load", params);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdFailedToLoad(Ad ad, String strErrMsg) {

                    }
                }
        );
    }
}
