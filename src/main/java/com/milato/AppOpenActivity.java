/*
 * Shows a full-screen interstitial ad and then opens the app's main activity. The INTENT_NAME
 * extra, when present, becomes the scene tag and the ad SDK is assumed initialized; without it,
 * AdManager.init runs first. Control flows from loading to showing, and every terminal outcome
 * (SDK init failure, load failure, dismissal, show failure) ends in goToGame, which starts the
 * main activity and finishes this one. Each step is reported through ReportManager under the
 * current TAG.
 */
package com.milato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorvabex.waterfall.sdk.Ad;
import com.dorvabex.waterfall.sdk.InterstitialAd;
import com.dorvabex.waterfall.sdk.WaterfallAds;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.IFullScreenAdListener;
import com.ralletro.core.utils.ContextUtil;

import java.util.HashMap;

public class AppOpenActivity extends Activity {
    /**
     * Static, so a tag set by one launch stays for later instances that arrive without the extra;
     * it is never null, because it starts as a case-label constant and is replaced only by a
     * non-null extra.
     */
    private static String TAG=AdManager.OPEN;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String intentName=getIntent().getStringExtra(AdManager.INTENT_NAME);
        if(intentName!=null)
            TAG=intentName;

        ReportManager.getInstance().reportEvent(TAG, "activity_create", null);
        // Registers this activity with the ad SDK before any load or show, which happens in
        // startAdLoad right after.
        WaterfallAds.setActivity(this);
        startAdLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Without the extra, the ad is loaded only after SDK init succeeds, and init failure goes
     * straight to the game; with the extra, loading starts immediately.
     */
    private void startAdLoad() {
        String intentName=getIntent().getStringExtra(AdManager.INTENT_NAME);
        if(intentName==null){
            AdManager.getInstance().init(this, new AdManager.Listener() {
                @Override
                public void onSdkInitSuccess() {
                    loadInterstitialAd();
                }

                @Override
                public void onSdkInitFail() {
                    goToGame("initSdk fail");
                }
            });
        }else {
            loadInterstitialAd();
        }

    }

    /**
     * If MAIN_ACTIVITY meta-data is missing or names an unknown class, Class.forName throws, and
     * that Throwable is caught so the fallback can run. Any other Throwable is only logged, and
     * then the activity neither navigates nor finishes.
     */
    private void goToGame(String reason) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("reason", reason);
            ReportManager.getInstance().reportEvent(TAG, "go_to_game", params);

            String mainActivityClassName = ContextUtil.getMetaData("MAIN_ACTIVITY");
            Class mainActivityClass = null;
            try {
                mainActivityClass = Class.forName(mainActivityClassName);
            } catch(Throwable e) {
                Log.e(TAG, "Class.forName Throwable " + e);
            }

            Intent intent = null;
            if (mainActivityClass == null) {
                // The fallback starts this activity again without the extra, so that new instance
                // goes through AdManager.init again.
                intent = new Intent(AppOpenActivity.this, AppOpenActivity.class);
            } else {
                intent = new Intent(AppOpenActivity.this, mainActivityClass);
            }
            startActivity(intent);

            // finish removes this screen from the back stack, so Back from the game does not
            // return to the ad.
            finish();
        } catch(Throwable e) {
            Log.e(TAG, "goToGame Throwable " + e);
        }
    }

    /**
     * Only an InterstitialAd is stored, shown and reported; for any other Ad type nothing is shown
     * and goToGame is not called from here.
     */
    private void loadInterstitialAd() {
        WaterfallAds.loadInterstitialAd(getAdScene(), new IAdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if(ad instanceof InterstitialAd) {
                    // Stored first because showInterstitialAd reads this field to attach its
                    // listener and call show.
                    AppOpenActivity.this.interstitialAd = (InterstitialAd)ad;
                    showInterstitialAd();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ad_plat", ad.getAdPlatform() + "");
                    params.put("ad_id", ad.getPlacementID() + "");
                    ReportManager.getInstance().reportEvent(TAG, "ad_loaded", params);
                }
                Log.e(TAG,"success load");
            }

            @Override
            public void onAdFailedToLoad(Ad ad, String error) {
                Log.e(TAG, error);
                // The failed ad, if any, is released before leaving for the game.
                if(ad != null) {
                    ad.release();
                }

                goToGame("load ad fail");
            }
        });
    }

    /**
     * Maps the tag to an ad scene; any tag that is not listed falls back to the open scene.
     */
    private AdScene getAdScene(){
        switch(TAG){
            case AdManager.OPEN:
                return AdScene.AD_SCENE_OPEN;
            case AdManager.HOT_OPEN:
                return AdScene.AD_SCENE_HOT_OPEN;
            case AdManager.GAME_AD:
                return AdScene.AD_SCENE_GAME_INTERSTITIAL;
            default:
                return AdScene.AD_SCENE_OPEN;
        }
    }

    /**
     * The listener must be set before show() so that the shown, dismissed, failed and clicked
     * callbacks reach it.
     */
    private void showInterstitialAd() {
        interstitialAd.setFullScreenAdListener(new IFullScreenAdListener() {
            @Override
            public void onAdShowedFullScreenContent(Ad ad) {
                Log.e(TAG, "onAdShowedFullScreenContent");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ad_plat", ad.getAdPlatform() + "");
                params.put("ad_id", ad.getPlacementID() + "");
                ReportManager.getInstance().reportEvent(TAG, "ad_displayed", params);
            }

            @Override
            public void onAdDismissedFullScreenContent(Ad ad) {
                // Cleared before the null check; a null ad returns without navigating, so the
                // activity stays open.
                AppOpenActivity.this.interstitialAd = null;
                if(ad == null) {
                    return;
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ad_plat", ad.getAdPlatform() + "");
                params.put("ad_id", ad.getPlacementID() + "");
                ReportManager.getInstance().reportEvent(TAG, "ad_hidden", params);
                Log.e(TAG, "onAdDismissedFullScreenContent");
                ad.release();

                // Always refills the open-scene cache, whatever TAG was used for this ad.
                WaterfallAds.loadCache(AdScene.AD_SCENE_OPEN);
                goToGame("AdDismissed");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(Ad ad, String error) {
                // A null ad returns early, leaving the field set and the activity open.
                if(ad == null) {
                    return;
                }

                AppOpenActivity.this.interstitialAd = null;
                ad.release();

                HashMap<String, String> params = new HashMap<String, String>();
                if(error != null) {
                    params.put("message", error + "");
                }
                ReportManager.getInstance().reportEvent(TAG, "ad_display_failed", params);
                Log.e(TAG, "onAdFailedToShowFullScreenContent");
                goToGame("onAdFailedToShow");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Reported even when ad is null, with empty params in that case.
                HashMap<String, String> params = new HashMap<String, String>();
                if(ad != null) {
                    params.put("ad_plat", ad.getAdPlatform() + "");
                    params.put("ad_id", ad.getPlacementID() + "");
                    Log.e(TAG, "onAdClicked");
                }
                ReportManager.getInstance().reportEvent(TAG, "ad_click", params);
            }
        });
        interstitialAd.show();
    }
}
