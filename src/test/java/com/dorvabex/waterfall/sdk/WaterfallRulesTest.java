package com.dorvabex.waterfall.sdk;

import static com.dorvabex.waterfall.sdk.AdsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdConfig;
import com.dorvabex.waterfall.sdk.config.AdConfigUtils;
import com.dorvabex.waterfall.sdk.config.AdPlatform;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.IInitializationListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.dorvabex.waterfall.sdk.mediation.SdkInitializationStatus;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.unity3d.mediation.UnityMediation;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WaterfallRulesTest {
    /**
     * Short names for the four scenes the tests use; in the first test's JSON the assertions treat
     * adScene 4 as HOT and 5 as GAME.
     */
    private static final AdScene OPEN = AdScene.AD_SCENE_OPEN;
    private static final AdScene HOT = AdScene.AD_SCENE_HOT_OPEN;
    private static final AdScene GAME = AdScene.AD_SCENE_GAME_INTERSTITIAL;
    private static final AdScene BANNER = AdScene.AD_SCENE_BANNER_BOTTOM;

    private AdManager ads;
    /**
     * Platform statuses from onComplete; null until initialization answers, so tests poll it with
     * idleUntil.
     */
    private HashMap<AdPlatform, SdkInitializationStatus> completed;
    /**
     * Message from onFailed, for example "empty platformConfigs"; null while nothing has failed.
     */
    private String failed;
    /**
     * Placement IDs of every ad the SDK reports loaded, in report order; synchronized because the
     * adds and the contains checks in idleUntil run on different threads.
     */
    private final List<String> loaded = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.reset();
    }

    /** Starts the SDK from the stored config (stand-in config with the given edits). */
    private void start(String... edits) throws Exception {
        AdsTestSupport.storeConfig(edits);
        // Cleared so a second start in the same test, after another reset, cannot see the earlier
        // run's outcome.
        completed = null;
        failed = null;
        // After reset has nulled the instance field, this gives a new manager rather than the
        // previous test's one.
        ads = AdManager.getInstance();
        ads.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ads.initialize(RuntimeEnvironment.getApplication(), "com.ZennoRio.GTA", "US", new IInitializationListener() {
            @Override
            public void onComplete(HashMap<AdPlatform, SdkInitializationStatus> statuses) {
                completed = statuses;
            }

            @Override
            public void onFailed(String message) {
                failed = message;
            }

            @Override
            public void onConfigLoaded(AdConfig adConfig) {
            }
        }, null, new ISdkAdLoadListener() {
            @Override
            public void onAdRequest(AdScene adScene, AdCell adCell) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the placement ID is kept, which is all the idleUntil conditions look for.
                loaded.add(ad.getPlacementID());
            }

            @Override
            public void onAdFailedToLoad(Ad ad, String strErrMsg) {
            }
        });
    }

    /**
     * Load listener that stores the single outcome and opens its latch, so a test can either block
     * on done.await or poll done.getCount inside idleUntil; ad and error are volatile because the
     * callback can come from a thread other than the test's.
     */
    static class Result implements IAdLoadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Ad ad;
        volatile String error;

        @Override
        public void onAdLoaded(Ad ad) {
            this.ad = ad;
            done.countDown();
        }

        @Override
        public void onAdFailedToLoad(Ad ad, String error) {
            this.error = error;
            done.countDown();
        }
    }

    @Test
    public void showCountAndDurationFrequencyAndTheDayWindow() {
        AdConfigUtils prefs = AdConfigUtils.getInstance();
        prefs.init(RuntimeEnvironment.getApplication());
        // Scene 4 may show once per 60 s (frequencyDuration); scene 5 may show twice per 24 h
        // window (frequency).
        AdStatus status = new AdStatus(new Gson().fromJson("{\"sceneConfigs\":[{\"adScene\":4,\"frequencyDuration\":60},"
                + "{\"adScene\":5,\"frequency\":2}]}", AdConfig.class));
        long now = System.currentTimeMillis();

        // A show blocks its scene for frequencyDuration seconds.
        assertFalse(status.reachedFrequency(HOT));
        // Recording a show starts the 60 s block at once.
        status.setFrequency(HOT);
        assertTrue(status.reachedFrequency(HOT));
        // Backdating the show to 61 s ago puts it just past the 60 s limit, so the cap lifts.
        prefs.setAdShowTime(HOT, now - 61000);
        assertFalse(status.reachedFrequency(HOT));

        // frequency shows within 24 h of the window's first show block it; a later show opens a new window.
        status.setFrequency(GAME);
        // One show against a limit of two: count 1 is still below 2.
        assertFalse(status.reachedFrequency(GAME));
        status.setFrequency(GAME);
        // The second show reaches 2 and caps the scene.
        assertTrue(status.reachedFrequency(GAME));
        // Moving the window's first show to 24 h plus 1 s ago expires the window without touching
        // the count.
        prefs.setAdFrequencyTime(GAME, now - TimeUnit.HOURS.toMillis(24) - 1000);
        assertFalse(status.reachedFrequency(GAME));
        status.setFrequency(GAME);
        // The show after the expired window opened a new window, so the count restarts at 1 rather
        // than 3.
        assertEquals(1, prefs.getAdFrequencyCount(GAME));
        assertFalse(status.reachedFrequency(GAME));

        // A scene without limits, or not in the config, is never capped.
        assertFalse(status.reachedFrequency(OPEN));
    }

    @Test
    public void cacheServesInCellOrderAndRefillsAsPlacementsFree() throws Exception {
        // Raises scene 1 (OPEN) from one cached ad to two, so the cache holds both open_unity and
        // open_vungle.
        start("\"adScene\": 1, \"cacheNum\": 1", "\"adScene\": 1, \"cacheNum\": 2");
        // Waiting for open_vungle and for HOT's cache means both scenes have finished their first
        // fill.
        idleUntil(() -> loaded.contains("open_vungle") && ads.isCachedAdAvailable(HOT));

        // Two cached, in cell order; the refill cannot load either placement again while both
        // ads are out.
        assertEquals("open_unity", ads.getCachedAd(OPEN).getPlacementID());
        // The second take is held, not shown, so both OPEN placements are now out of the manager's
        // hands.
        InterstitialAd vungle = (InterstitialAd) ads.getCachedAd(OPEN);
        assertEquals("open_vungle", vungle.getPlacementID());
        // A second of looper time lets the refill run; it finds both placements in use and loads
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ads.isCachedAdAvailable(OPEN));
        assertNull(ads.getCachedAd(OPEN));

        // Showing frees the placement, and the next refill loads it.
        vungle.show();
        // Delivers the show's callbacks, which free open_vungle's placement.
        shadowOf(Looper.getMainLooper()).idle();
        // Asks for the refill directly instead of waiting for one to be scheduled.
        ads.loadCache(OPEN);
        idleUntil(() -> ads.isCachedAdAvailable(OPEN));
        assertEquals("open_vungle", ads.getCachedAd(OPEN).getPlacementID());

        // A scene at its frequency limit serves nothing although ads are cached.
        AdConfigUtils.getInstance().setAdShowTime(HOT, System.currentTimeMillis());
        assertFalse(ads.isCachedAdAvailable(HOT));
        assertNull(ads.getCachedAd(HOT));
    }

    @Test
    public void initializedOnceEveryPlatformAnsweredEvenByFailureOrTimeout() throws Exception {
        Vungle.fail = true;
        start();
        idleUntil(() -> completed != null);
        assertTrue(ads.isInitialized());
        assertEquals(SdkInitializationStatus.SUCCESS, completed.get(AdPlatform.AD_SOURCE_UNITY));
        assertEquals(SdkInitializationStatus.FAILED, completed.get(AdPlatform.AD_SOURCE_VUNGLE));
        assertTrue(ads.isSdkNotInitialized(AdPlatform.AD_SOURCE_VUNGLE));

        AdsTestSupport.reset();
        // Unity never answers; 59 s of looper time is not enough, so the initialization timeout
        // falls after 59 s and by 60 s, where Unity is marked TIMEOUT.
        UnityMediation.hang = true;
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(ads.isInitialized());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ads.isInitialized());
        assertEquals(SdkInitializationStatus.TIMEOUT, completed.get(AdPlatform.AD_SOURCE_UNITY));

        AdsTestSupport.reset();
        // Empties the list while keeping the JSON valid: "platformConfigs": [ {...} ] becomes
        // "platformConfigs": [], "unused": [ {...} ].
        start("\"platformConfigs\": [", "\"platformConfigs\": [], \"unused\": [");
        // Checked with no looper idling, so the failure is reported before initialize returns.
        assertEquals("empty platformConfigs", failed);
        assertFalse(ads.isInitialized());

        // A config without a platform list, or without scenes, throws nowhere.
        AdsTestSupport.reset();
        // Renaming the key leaves no platform list at all, and the result is the same message as
        // an empty one.
        start("\"platformConfigs\": [", "\"unused\": [");
        assertEquals("empty platformConfigs", failed);
        assertFalse(ads.isInitialized());
        AdsTestSupport.reset();
        // With the scene list renamed away, initialization still completes and there is no banner
        // scene to report.
        start("\"sceneConfigs\": [", "\"unused\": [");
        idleUntil(() -> completed != null);
        assertNull(ads.getBannerAdScene());
    }

    @Test
    public void loadsGiveUpAfterTheOpenTimeout() throws Exception {
        // Not initialized within the scene's openTimeout.
        UnityMediation.hang = true;
        // Cuts scene 1's openTimeout from 8000 to 500 ms; with Unity hanging, initialization never
        // finishes, so the load fails on that timeout instead.
        start("\"adScene\": 1, \"cacheNum\": 1, \"openTimeout\": 8000", "\"adScene\": 1, \"cacheNum\": 1, \"openTimeout\": 500");
        Result result = new Result();
        ads.loadAd(OPEN, result);
        idleUntil(() -> result.done.getCount() == 0);
        assertEquals("initialize timeout", result.error);

        // With no cache the waterfall loads directly; an ad that does not answer in time fails it.
        AdsTestSupport.reset();
        // With no cache for scene 5 (GAME), loadAd runs the waterfall itself, and each ad must
        // answer within 500 ms.
        start("\"adScene\": 5, \"cacheNum\": 1, \"openTimeout\": 5000", "\"adScene\": 5, \"cacheNum\": 0, \"openTimeout\": 500");
        idleUntil(() -> completed != null);
        Result direct = new Result();
        ads.loadAd(GAME, direct);
        // Blocks in real time without idling the main looper, so the 500 ms timeout and its
        // callback have to arrive from another thread.
        assertTrue(direct.done.await(5, TimeUnit.SECONDS));
        assertEquals("ads load timeout", direct.error);
    }

    @Test
    public void aPlacementLoadsAgainOnlyAfterItsAdIsShownOrReleased() throws Exception {
        // Changes scene 3's cacheNum from 1 to 0; the wait below still expects GAME's cache to
        // fill.
        start("\"adScene\": 3, \"cacheNum\": 1", "\"adScene\": 3, \"cacheNum\": 0");
        idleUntil(() -> completed != null && ads.isCachedAdAvailable(GAME));
        // Reads back the config as stored, so the cells below are the same ones the manager loaded
        // from.
        AdConfig config = new Gson().fromJson(AdConfigUtils.getInstance().getAdConfig(), AdConfig.class);
        // The third scene's first cell; the assertion on the cached ad below shows it is the
        // game_unity placement.
        AdCell gameUnity = config.getSceneConfigs().get(2).getAdCells().get(0);
        // An ad built outside the manager for the placement the cached GAME ad already holds.
        Ad fresh = AdFactory.createAd(new AdStatus(config), GAME, gameUnity, null);

        // Refused at once: the future is already done and false while the cached ad still holds
        // game_unity.
        ListenableFuture<Boolean> refused = fresh.load();
        assertTrue(refused.isDone());
        assertFalse(refused.get());

        InterstitialAd cached = (InterstitialAd) ads.getCachedAd(GAME);
        assertEquals("game_unity", cached.getPlacementID());
        // Showing the cached ad releases game_unity once the looper delivers the show.
        cached.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The same ad object that was refused now loads, because the placement is free.
        ListenableFuture<Boolean> loaded = fresh.load();
        idleUntil(loaded::isDone);
        assertTrue(loaded.get());

        // A banner released without being shown frees its placement as well.
        AdCell bannerVungle = config.getSceneConfigs().get(3).getAdCells().get(0);
        // A separate banner ad on banner_vungle, the fourth scene's first cell, loaded outside the
        // manager.
        Ad banner = AdFactory.createAd(new AdStatus(config), BANNER, bannerVungle, null);
        ListenableFuture<Boolean> bannerLoaded = banner.load();
        idleUntil(bannerLoaded::isDone);
        assertTrue(bannerLoaded.get());
        // Released without a show; the next load on the same cell succeeds only because release
        // frees the placement.
        banner.release();
        ListenableFuture<Boolean> again = AdFactory.createAd(new AdStatus(config), BANNER, bannerVungle, null).load();
        idleUntil(again::isDone);
        assertTrue(again.get());
    }
}
