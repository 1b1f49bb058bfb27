package com.briteto.jyengine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ZennoRio.GTA.Utils.Configs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test support: a game session started through WhaleCloud against the running stand-in server. */
public class Sessions implements WhaleCloud.GameListener {
    /**
     * Copy-on-write lists because callbacks may arrive on other threads while await reads them.
     */
    public final List<Integer> codes = new CopyOnWriteArrayList<>();
    public final List<JyFeedBackEvent> events = new CopyOnWriteArrayList<>();

    @Override
    public void onCode(int code, String msg) {
        codes.add(code);
    }

    @Override
    public void onEvent(JyFeedBackEvent event) {
        events.add(event);
    }

    /** Starts the settings' game and waits until the connection is up. */
    public static Sessions connect(Application app) {
        WhaleCloud.getInstance().init(app);
        Sessions session = new Sessions();
        WhaleCloud.getInstance().startGame(Configs.getNetConfigProperties(app).getProperty("gameId"), session);
        // Fails with an assertion if the connection is not up within the await limit.
        await(() -> session.codes.contains(JyCode.EVENT_RTC_CONNECTED));
        return session;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        // 500 rounds × 20 ms caps the wall time at 10 s. Each round runs what was posted to the
        // main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and check, so a condition met in the final round still passes and a
        // timeout fails loudly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
