package com.milato;

import static com.dorvabex.waterfall.sdk.AdsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvabex.waterfall.sdk.AdsTestSupport;
import com.dorvabex.waterfall.sdk.WaterfallAds;
import com.dorvabex.waterfall.sdk.config.AdScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Robolectric instruments only its own Android classes by default; listing com.flurry.android lets
 * the shadow replace FlurryAgent's static logEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
public class AdManagerTest {
    private Activity activity;

    /** The SDK started as the splash starts it, from a stored config, with its caches filled. */
    @Before
    public void setUp() throws Exception {
        AdsTestSupport.reset();
        ShadowFlurryAgent.events.clear();
        AdsTestSupport.storeConfig();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterfallAds.setActivity(activity);
        // A one-element array, since the anonymous listener cannot assign a local variable.
        boolean[] done = new boolean[1];
        AdManager.getInstance().init(activity, new AdManager.Listener() {
            @Override
            public void onSdkInitSuccess() {
                done[0] = true;
            }

            @Override
            public void onSdkInitFail() {
            }
        });
        // Waits for all three caches as well as init success, because the tests show or place ads
        // without loading them.
        idleUntil(() -> done[0] && WaterfallAds.isCachedAdAvailable(AdScene.AD_SCENE_HOT_OPEN)
                && WaterfallAds.isCachedAdAvailable(AdScene.AD_SCENE_GAME_INTERSTITIAL)
                && WaterfallAds.isCachedAdAvailable(AdScene.AD_SCENE_BANNER_BOTTOM));
    }

    @Test
    public void hotOpenAdFromTheSecondCallThirtySecondsAfterTheLastWithACachedAd() throws Exception {
        // The first call starts nothing even though a HOT ad is cached.
        AdManager.startHotOpenAd(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second call opens the splash, tagged with the "hot_" prefix.
        AdManager.startHotOpenAd(activity);
        Intent hot = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppOpenActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("hot_", hot.getStringExtra(AdManager.INTENT_NAME));

        // Right after a start, a third call falls inside the 30 s gap and starts nothing.
        AdManager.startHotOpenAd(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Moving the last resume 31 s into the past clears the 30 s gap without waiting.
        AdManager.lastOnResume -= 31000;
        AdManager.startHotOpenAd(activity);
        assertEquals("hot_", shadowOf(activity).getNextStartedActivity().getStringExtra(AdManager.INTENT_NAME));

        // The splash opened that way shows the hot-open ad without starting the SDK again.
        AppOpenActivity splash = Robolectric.buildActivity(AppOpenActivity.class, hot).setup().get();
        // The splash finishes after it has shown and dismissed the cached HOT ad.
        idleUntil(splash::isFinishing);
        Intent back = shadowOf(splash).getNextStartedActivity();
        // The activity it goes back to carries no prefix extra.
        assertNull(back.getStringExtra(AdManager.INTENT_NAME));
        // The running game screen comes back with its session; no second one is left behind.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, splash.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // The "hot_" prefix from the intent names the splash's events; the ad shown was the
        // hot_vungle placement.
        assertTrue(ShadowFlurryAgent.all().contains("hot_ad_hidden{ad_id=hot_vungle, ad_plat=AD_SOURCE_VUNGLE}"));

        // Shown within frequencyDuration: no cached ad is available, so nothing opens.
        AdManager.lastOnResume -= 31000;
        // The hot-open ad was just shown, so HOT is inside its frequencyDuration and the gap alone
        // is not enough.
        AdManager.startHotOpenAd(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Five calls were made, one per startHotOpenAd above, and each is counted whether or not
        // it opened anything.
        assertEquals(5, AdManager.times);
    }

    @Test
    public void gameAdOpensTheSplashWithTheGamePrefixFromTheApplication() {
        // No activity is passed, so the start has to come from the application context.
        AdManager.startHOtOpenAdWithNoActivity();

        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppOpenActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("game_", game.getStringExtra(AdManager.INTENT_NAME));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context.
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bannerGoesToTheBottomOfTheContentThreeSecondsLater() throws Exception {
        FrameLayout content = activity.findViewById(android.R.id.content);
        AppBanner.addBannerAd(activity);
        // At 2.9 s the banner is still pending; the next 100 ms reaches the 3 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, content.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, content.getChildCount());
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // 50 dp converted to pixels and cut to an int, matching the banner height used for
        // placement; the 0.5 px tolerance covers the rounding.
        float bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        // The banner sits 20 px above the bottom edge of the content view.
        assertEquals(content.getMeasuredHeight() - bannerHeight - 20, banner.getY(), 0.5f);

        String events = ShadowFlurryAgent.all();
        assertTrue(events, events.contains("banner_add_banner{}"));
        assertTrue(events, events.contains("banner_ad_load{ad_id=banner_vungle, ad_plat=AD_SOURCE_VUNGLE}"));
        assertTrue(events, events.contains("banner_ad_loaded{ad_id=banner_vungle, ad_plat=AD_SOURCE_VUNGLE}"));
    }
}
