package com.dorvabex.waterfall.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvabex.waterfall.sdk.config.AdConfigManager;
import com.dorvabex.waterfall.sdk.config.AdConfigUtils;
import com.dorvabex.waterfall.sdk.mediation.unity.UnityManager;
import com.dorvabex.waterfall.sdk.mediation.vungle.VungleManager;
import com.unity3d.mediation.UnityMediation;
import com.vungle.warren.Vungle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the ad tests: fresh singletons and stand-ins, a stored config, looper driving. */
public final class AdsTestSupport {
    /**
     * Set by the first reset; while it is true, later resets skip the warm-up activity.
     */
    private static boolean warm;

    private AdsTestSupport() {
    }

    /**
     * Drops the SDK singletons left by an earlier test and resets the stand-ins. The first call
     * also creates one activity, so that the class loading of the first activity does not eat
     * into the real-time timeouts of the code under test.
     */
    public static void reset() throws Exception {
        // Each class must declare a static field named exactly "instance", or getDeclaredField
        // throws NoSuchFieldException. Nulling it makes the next getInstance build a fresh object.
        for (Class<?> c : new Class<?>[]{AdManager.class, UnityManager.class, VungleManager.class,
                AdConfigUtils.class, AdConfigManager.class}) {
            set(c, "instance", null);
        }
        UnityMediation.fail = false;
        UnityMediation.hang = false;
        Vungle.fail = false;
        com.milato.AdManager.times = 0;
        com.milato.AdManager.lastOnResume = 0;
        set(com.milato.AppOpenActivity.class, "TAG", "open_");
        if (!warm) {
            Robolectric.buildActivity(Activity.class).setup().destroy();
            warm = true;
        }
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Stores the stand-in server's ad config, edited by the replacements (pairs of old, new). */
    public static void storeConfig(String... replacements) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs/.
        String json = new String(Files.readAllBytes(Paths.get("stubs/standin/adconfig.json")), "UTF-8");
        // The arguments come in (old, new) pairs, and an odd count throws on the last index.
        // String.replace changes every literal match. Old text that matches nothing leaves the
        // config unchanged without any error.
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        AdConfigUtils.getInstance().init(RuntimeEnvironment.getApplication());
        AdConfigUtils.getInstance().setAdConfig(json);
    }

    /** Runs the main looper in 100 ms steps, with real time passing too, until done (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step moves the looper clock 100 ms, and the sleep gives other threads real
            // time. At most 10 s / 20 ms = 500 steps, so up to about 50 s of looper time can pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // This fails the test when the 10 s run out before the condition holds.
        assertTrue(done.getAsBoolean());
    }
}
