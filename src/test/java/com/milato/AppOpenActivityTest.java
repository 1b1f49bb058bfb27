package com.milato;

import static com.dorvabex.waterfall.sdk.AdsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorvabex.waterfall.sdk.AdsTestSupport;
import com.dorvabex.waterfall.sdk.config.AdConfigUtils;
import com.dorvabex.waterfall.sdk.config.AdPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Same shadow setup as AdManagerTest, so FlurryAgent.logEvent calls are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
public class AppOpenActivityTest {
    /** The activity that MAIN_ACTIVITY names. */
    private static final String GAME = "com.ZennoRio.GTA.PlayGameActivity";

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.reset();
        // The event list is static and shared across tests, so it is emptied before each one.
        ShadowFlurryAgent.events.clear();
    }

    /** Runs the splash as the launcher does and returns the activity it starts once it finishes. */
    private static String splashGoesTo() throws Exception {
        // Built with no intent and therefore no prefix extra, which is how a launcher start looks.
        AppOpenActivity activity = Robolectric.buildActivity(AppOpenActivity.class).setup().get();
        // Fails after the 10 s limit of idleUntil if the splash never finishes.
        idleUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void coldStartShowsTheOpenAdOfTheFetchedConfigThenStartsTheMainActivity() throws Exception {
        // Started before the splash so the config fetch can reach it; the finally block stops it
        // even when the splash fails.
        StandInServer server = StandInServer.start();
        String next;
        try {
            next = splashGoesTo();
        } finally {
            server.stop();
        }

        assertEquals(GAME, next);
        com.dorvabex.waterfall.sdk.AdManager ads = com.dorvabex.waterfall.sdk.AdManager.getInstance();
        // Both platforms initialized from the fetched config, which now sits in storage.
        assertFalse(ads.isSdkNotInitialized(AdPlatform.AD_SOURCE_UNITY));
        assertFalse(ads.isSdkNotInitialized(AdPlatform.AD_SOURCE_VUNGLE));
        assertTrue(AdConfigUtils.getInstance().getAdConfig().contains("open_unity"));
        String events = ShadowFlurryAgent.all();
        assertTrue(events, events.contains("open_activity_create{}"));
        assertTrue(events, events.contains("open_ad_load{ad_id=open_unity, ad_plat=AD_SOURCE_UNITY}"));
        assertTrue(events, events.contains("open_ad_loaded{ad_id=open_unity, ad_plat=AD_SOURCE_UNITY}"));
        assertTrue(events, events.contains("open_ad_displayed{ad_id=open_unity, ad_plat=AD_SOURCE_UNITY}"));
        assertTrue(events, events.contains("open_ad_hidden{ad_id=open_unity, ad_plat=AD_SOURCE_UNITY}"));
        assertTrue(events, events.contains("open_go_to_game{reason=AdDismissed}"));
    }

    @Test
    public void withNoStoredConfigAndNoServerItGoesOnAfterTheConfigTimeout() throws Exception {
        // Wall-clock time, because the config timeout passes in real time; idleUntil sleeps 20 ms
        // per step so real time advances.
        long start = System.currentTimeMillis();
        assertEquals(GAME, splashGoesTo());

        // With nothing to fetch, the splash waits at least 3 s before moving on.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertTrue(ShadowFlurryAgent.all().contains("open_go_to_game{reason=initSdk fail}"));
    }

    @Test
    public void aStoredConfigServesWithoutTheServer() throws Exception {
        AdsTestSupport.storeConfig();

        assertEquals(GAME, splashGoesTo());

        String events = ShadowFlurryAgent.all();
        assertTrue(events, events.contains("open_ad_displayed{ad_id=open_unity, ad_plat=AD_SOURCE_UNITY}"));
        assertTrue(events, events.contains("open_go_to_game{reason=AdDismissed}"));
    }
}
