/*
 * main runs the single run method through JUnitCore so that Robolectric sets up the app, prints
 * each failure's trace and exits 0 only on success. run follows the manifest's launch intent to
 * the splash, then to the activity the splash starts, then through the game screen. It pumps the
 * main looper in 100 ms steps between real sleeps, giving up after 30 s of looper time per wait.
 * Screenshots come from the decor views, drawn in native graphics mode at a 960x540 dp landscape
 * xhdpi configuration.
 */
package com.ZennoRio.GTA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The start command's launcher, not a test (the test command leaves it out): starts the stand-in
 * server, starts the manifest's launcher activity in Robolectric, follows the splash ad into the
 * game screen and saves a PNG of each screen it reaches into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class Launcher {
    private static final File SCREENS = new File("target/screens");

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The server is up before the app starts, and the finally block stops it even when a wait
        // throws.
        StandInServer server = StandInServer.start();
        say("stand-in server on port " + server.port());
        try {
            // Loads the classes and the graphics once, so that they do not eat into the splash's real-time timeouts.
            draw(Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(launch);
            save(splash.getWindow().getDecorView(), "1-splash");
            // Once the splash is finishing, getNextStartedActivity returns the intent it started,
            // which is the next screen.
            idleUntil(splash::isFinishing, "the splash to finish");
            Intent next = shadowOf(splash).getNextStartedActivity();
            say("the splash opens " + next.getComponent().getClassName());

            // The cast throws if the splash opened anything but PlayGameActivity.
            PlayGameActivity game = (PlayGameActivity) start(next);
            // A positive ZOOM_W is taken as the video size being known.
            idleUntil(() -> game.ZOOM_W > 0, "the video size");
            say("video fitted to " + game.ZOOM_W + "x" + game.ZOOM_H);
            // The virtual keys count as ready once NetworkKeyboard has any child view.
            idleUntil(() -> game.NetworkKeyboard.getChildCount() > 0, "the virtual keys");
            say("settings: mode " + game.Ismode + ", " + game.NetworkKeyboard.getChildCount() + " virtual keys");
            // 4 s of looper time let a toast and the guide dialog appear before they are checked.
            idleFor(4000);
            if (ShadowToast.getTextOfLatestToast() != null) say("toast: " + ShadowToast.getTextOfLatestToast());
            Dialog guide = ShadowDialog.getLatestDialog();
            // The guide is optional: only a latest dialog that is showing is saved and then closed
            // by clicking its topC view.
            if (guide != null && guide.isShowing()) {
                save(guide.getWindow().getDecorView(), "2-guide");
                guide.findViewById(R.id.topC).performClick();
                say("guide closed");
            }
            idleFor(200);
            save(game.getWindow().getDecorView(), "3-game-pad");
            // Clicking handle2 changes the layout, which is saved as 4-game-keys for comparison
            // with 3-game-pad.
            game.handle2.performClick();
            idleFor(200);
            save(game.getWindow().getDecorView(), "4-game-keys");
        } finally {
            // The game is stopped before the server, whether the run passed or threw.
            com.briteto.jyengine.WhaleCloud.getInstance().stopGame();
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        say("starting " + c.getName());
        // setup() drives the activity through create, start, post-create, resume and visible; the
        // 200 ms idle then runs work it posted.
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        idleFor(200);
        return activity;
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    /** Runs the main looper with real time passing too: the app's HTTP and timeouts use the real clock. */
    private static void idleFor(long millis) throws InterruptedException {
        // Each step advances the looper clock by 100 ms but sleeps only 20 ms; for example,
        // idleFor(4000) is 40 steps, giving 4 s of looper time and about 0.8 s of sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void idleUntil(BooleanSupplier done, String what) throws InterruptedException {
        say("waiting for " + what);
        // 300 rounds of idleFor(100), one step each, give 30 s of looper time and about 6 s of
        // real sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idleFor(100);
        }
        // The condition is checked once more, so a success on the last round still passes.
        if (!done.getAsBoolean()) throw new IllegalStateException("no " + what);
    }

    /**
     * Draws at the laid-out size; a zero width or height makes createBitmap throw.
     */
    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Encoding to a discarded stream also loads the PNG encoder during the warm-up draw at the
        // start of run.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new ByteArrayOutputStream());
        return bitmap;
    }

    private static void save(View root, String name) throws Exception {
        Bitmap bitmap = draw(root);
        // mkdirs creates target/screens when it is missing, and an earlier file of the same name
        // is overwritten.
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("saved " + file.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
