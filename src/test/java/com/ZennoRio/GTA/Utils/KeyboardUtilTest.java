/*
 * Tests KeyboardUtil's on-screen keyboard inside the activity_play_game layout, with the
 * StandInServer running and a session connected. tap() presses a key by its code, keys() reads the
 * down and up frames the remote side received, and shows() checks which layout is on screen.
 * Capitals and the shifted symbols tested here reach the remote side wrapped in key 160, while the
 * layout keys tested here only switch or hide the keyboard.
 */
package com.ZennoRio.GTA.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ZennoRio.GTA.R;
import com.briteto.jyengine.Sessions;
import com.briteto.jyengine.WhaleCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.webrtc.RemotePeer;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {
    private StandInServer server;
    private KeyboardView view;
    private KeyboardUtil keyboard;

    @Before
    public void start() throws Exception {
        // The server and session come first, so key frames have somewhere to go. showKeyboard runs
        // before the activity is started and made visible, and the view is looked up afterwards.
        server = StandInServer.start();
        Sessions.connect(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        activity.setContentView(R.layout.activity_play_game);
        keyboard = new KeyboardUtil(activity, activity);
        keyboard.showKeyboard();
        controller.start().resume().visible();
        view = activity.findViewById(R.id.keyboard_view);
    }

    @After
    public void stop() {
        WhaleCloud.getInstance().stopGame();
        server.stop();
    }

    /** Presses and releases the key of that code on the shown layout. */
    private void tap(int code) {
        // Aims at the key's centre, adding the view padding to the key's own offset, and releases
        // 50 ms after the press.
        Keyboard.Key key = view.getKeyboard().getKeys().stream().filter(k -> k.codes[0] == code).findFirst().get();
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Down (1) and up (2) frames the remote side got, as "op:code"; the repeats (6, 7) left out. */
    private static List<String> keys() {
        // Byte 2 is the op and byte 3 the key code. Masking with 0xFF reads it unsigned, so 160 is
        // not seen as the signed byte -96.
        return RemotePeer.current().received("GeekPlayXop").stream().filter(b -> b[2] == 1 || b[2] == 2)
                .map(b -> b[2] + ":" + (b[3] & 0xFF)).collect(Collectors.toList());
    }

    private boolean shows(int code) {
        return view.getKeyboard().getKeys().stream().anyMatch(k -> k.codes[0] == code);
    }

    @Test
    public void capsLetterAndShiftedSymbolReachTheRemoteSideWrappedIn160() {
        // Key 10032 alone sends nothing. The next letter 65 then comes wrapped: down 160, down 65,
        // up 65, up 160.
        tap(10032);
        assertEquals(List.of(), keys());
        tap(65);
        assertEquals(List.of("1:160", "1:65", "2:65", "2:160"), keys());
        // Keys 10003 and 10007 switch layouts until 10009 appears. 10009 then sends 220, and 10012
        // sends 189, each wrapped in 160.
        tap(10003);
        tap(10007);
        assertTrue(shows(10009));
        tap(10009);
        tap(10012);
        assertEquals(List.of("1:160", "1:65", "2:65", "2:160", "1:160", "1:220", "2:220", "2:160",
                "1:160", "1:189", "2:189", "2:160"), keys());
    }

    @Test
    public void layoutKeysSendNothingAndSwitchOrHideTheKeyboard() {
        assertTrue(shows(65));
        // Keys 10003, 10007, 10030 and 10008 change which layout shows and send no frames; 10008
        // brings the letters back.
        tap(10003);
        assertTrue(shows(10015));
        tap(10007);
        tap(10030);
        assertTrue(shows(186));
        tap(10008);
        assertTrue(shows(65));
        // Space is sent plainly as down and up 32.
        tap(32);
        assertEquals(List.of("1:32", "2:32"), keys());
        // 10004 makes the view INVISIBLE and sends no frame.
        tap(10004);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(List.of("1:32", "2:32"), keys());
    }
}
