/*
 * Checks how KeyButton and JoystickView3 handle raw touch events on a plain Activity. Their
 * listeners record callbacks into lists that the assertions read. The static Config.s_keyboard
 * switches both controls into key editing mode, where the key is dragged and the joystick ignores
 * touches. tearDown resets that flag so it cannot leak between tests.
 */
package com.ZennoRio.GTA.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ZennoRio.GTA.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so both lists start empty.
     */
    private final List<String> keyCalls = new ArrayList<>();
    private final List<float[]> positions = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Config.s_keyboard = false;
    }

    /**
     * Returns onTouchEvent's result so tests can check whether the view consumed the event.
     */
    private static boolean touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        try {
            return view.onTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    private KeyButton key() {
        // A W key carrying code "87". Its listener records each callback and, for moves, the
        // event's x.
        KeyButton key = new KeyButton(activity, "87", "W", 200, 700, 110, 110, "", "", 1f);
        key.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {
                keyCalls.add("down");
            }

            @Override
            public void onActionMove(MotionEvent event) {
                keyCalls.add("move " + event.getX());
            }

            @Override
            public void onActionUp() {
                keyCalls.add("up");
            }
        });
        return key;
    }

    @Test
    public void keyButtonReportsDownMoveAndUpAndResetsTheKeyTimer() {
        KeyButton key = key();
        Config.keyEvent_time = 9;
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        // ACTION_DOWN resets the static keyEvent_time, here from 9 to 0.
        assertEquals(0, Config.keyEvent_time);
        touch(key, MotionEvent.ACTION_MOVE, 12, 12);
        touch(key, MotionEvent.ACTION_MOVE, 40, 5);
        touch(key, MotionEvent.ACTION_UP, 40, 5);

        // The move to (12, 12) leaves no entry while the one to (40, 5) does, and the up is
        // reported.
        assertEquals(Arrays.asList("down", "move 40.0", "up"), keyCalls);
        // Outside edit mode, moves do not shift the key; x stays 0.
        assertEquals(0f, key.getX(), 0f);
    }

    @Test
    public void keyButtonIsDraggedInKeyboardEditingWithoutAnUp() {
        // Edit mode is set before the key is built and touched.
        Config.s_keyboard = true;
        KeyButton key = key();
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        touch(key, MotionEvent.ACTION_MOVE, 40, 25);
        touch(key, MotionEvent.ACTION_UP, 40, 25);

        // In edit mode only the down is reported. The drag from (5, 5) to (40, 25) moves the view
        // by that delta, 35 and 20.
        assertEquals(Arrays.asList("down"), keyCalls);
        assertEquals(35f, key.getX(), 0f);
        assertEquals(20f, key.getY(), 0f);
    }

    private JoystickView3 joystick() {
        JoystickView3 joystick = new JoystickView3(activity);
        // An exact 400x400 measure and layout put the centre at (200, 200), which the expected
        // values rely on.
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        joystick.measure(size, size);
        joystick.layout(0, 0, 400, 400);
        joystick.setOnJoystickListener(new JoystickView3.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                positions.add(new float[]{x, y});
            }

            @Override
            public void onVibrator() {
            }
        });
        return joystick;
    }

    @Test
    public void joystickReportsTheOffsetOverItsRangeAndZeroOnUp() {
        JoystickView3 joystick = joystick();
        // 400 px high: the range is capped to 100 px around the centre (200, 200).
        assertTrue(touch(joystick, MotionEvent.ACTION_DOWN, 250, 200));
        touch(joystick, MotionEvent.ACTION_MOVE, 200, 600);
        touch(joystick, MotionEvent.ACTION_UP, 200, 600);

        // Down at x 250 is 50 px from centre: 50/100 gives 0.5. The move to y 600 is 400 px below,
        // clamped to the range, giving 1. The up gives 0, 0.
        assertEquals(3, positions.size());
        assertArrayEquals(new float[]{0.5f, 0f}, positions.get(0), 1e-4f);
        assertArrayEquals(new float[]{0f, 1f}, positions.get(1), 1e-4f);
        assertArrayEquals(new float[]{0f, 0f}, positions.get(2), 1e-4f);
    }

    @Test
    public void joystickIgnoresTouchesInKeyboardEditing() {
        JoystickView3 joystick = joystick();
        Config.s_keyboard = true;

        // In edit mode the down is not consumed and no position is reported.
        assertFalse(touch(joystick, MotionEvent.ACTION_DOWN, 250, 200));
        assertTrue(positions.isEmpty());
    }
}
