package com.ZennoRio.GTA;

import static com.briteto.jyengine.Sessions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ZennoRio.GTA.HttpUtils.ResponseDao;
import com.ZennoRio.GTA.Utils.BaseAlertDialog;
import com.ZennoRio.GTA.Utils.GameBuyDialog;
import com.ZennoRio.GTA.Utils.KeyButton;
import com.ZennoRio.GTA.Utils.TipsDialog;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.JyFeedBackEvent;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.storage.MediaCliper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.RemotePeer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import billing.BillingStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-mdpi")
public class PlayGameActivityTest {
    /**
     * Left null by the test that runs without a server, so stop checks it before stopping.
     */
    private StandInServer server;

    @After
    public void stop() {
        // WhaleCloud and JyConfig are singletons that outlive each activity, so the game and
        // renderer are cleared here.
        WhaleCloud.getInstance().stopGame();
        JyConfig.getInstance().mRemoteRenderer = null;
        // s_keyboard is a static flag toggled by set_button; left true, it would start the next
        // test in key editing mode.
        com.ZennoRio.GTA.Config.s_keyboard = false;
        if (server != null) server.stop();
    }

    /** Starts the screen over the stand-in server and waits for the video and the virtual keys. */
    private PlayGameActivity started() throws Exception {
        server = StandInServer.start();
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        await(() -> game.ZOOM_W > 0 && game.NetworkKeyboard.getChildCount() == 8);
        // Lets posted main-looper work from setup finish before the test touches the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return game;
    }

    /**
     * Calls onTouchEvent directly with a single-pointer event, bypassing dispatch, and recycles
     * the event afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Input frames of that input type the remote side got, as "op:value..."; key repeats (6, 7) left out. */
    private static List<String> frames(int type) {
        // Byte 1 is the input type and byte 2 the op. The length check keeps frames with at least
        // one value. Each result holds the bytes from the op onward; a W press, for example,
        // yields "[1, 87]".
        return RemotePeer.current().received("GeekPlayXop").stream()
                .filter(b -> b.length > 3 && b[1] == type && b[2] != 6 && b[2] != 7)
                .map(b -> Arrays.toString(Arrays.copyOfRange(b, 2, b.length))).collect(Collectors.toList());
    }

    /**
     * Hands a built answer straight to GameSettingCallback, so the activity's reaction can be
     * tested without a server.
     */
    private static void settings(PlayGameActivity game, int code, String description, String data) {
        ResponseDao dao = new ResponseDao();
        dao.setCode(code);
        dao.setDescription(description);
        dao.setData(data);
        new PlayGameActivity.GameSettingCallback(game).onResponseSuccess(dao);
    }

    @Test
    public void theScreenStartsTheGameFitsTheVideoAndLaysOutModeOneWithTheKeysAndTheGuide() throws Exception {
        PlayGameActivity game = started();

        // 1280x720 fitted into 800x400
        assertEquals(711, game.ZOOM_W);
        // Height is the limiting side: 400/720 scales 1280 to 711.1, kept as 711. That width goes
        // to the video view, and the height of 400 to the cursor layer.
        assertEquals(400, game.ZOOM_H);
        assertEquals(711, game.mVideoView.getLayoutParams().width);
        assertEquals(400, game.NetworkCursor.getLayoutParams().height);
        assertSame(JyConfig.getInstance().mRemoteRenderer, game.mVideoView);
        assertEquals(1, game.Ismode);
        // Mode 1 places the pad inside MNKeyboard and keeps the network keys hidden.
        assertSame(game.MNKeyboard, game.handleView.getParent());
        assertEquals(View.GONE, game.NetworkKeyboard.getVisibility());
        KeyButton w = (KeyButton) game.NetworkKeyboard.getChildAt(0);
        assertEquals("W", w.getText().toString());
        assertEquals(200f, w.getX(), 0);
        assertEquals(110, w.getLayoutParams().width);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void virtualKeysSendDownThenUpOutsideTheEditModeAndThePadSendsItsPositionOnce() throws Exception {
        PlayGameActivity game = started();
        KeyButton w = (KeyButton) game.NetworkKeyboard.getChildAt(0);

        // The first press happens outside edit mode and sends down then up. After set_button turns
        // editing on, the second press sends nothing, which leaves exactly one pair.
        touch(w, MotionEvent.ACTION_DOWN, 5, 5);
        touch(w, MotionEvent.ACTION_UP, 5, 5);
        game.set_button.performClick();
        assertTrue(com.ZennoRio.GTA.Config.s_keyboard);
        touch(w, MotionEvent.ACTION_DOWN, 5, 5);
        touch(w, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(List.of("[1, 87]", "[2, 87]"), frames(WhaleCloud.INPUT_KEYBOARD));

        // The second click leaves edit mode so the pad's touches are sent.
        game.set_button.performClick();
        // 160 px pad: centre 80, travel 40 px
        touch(game.handleView, MotionEvent.ACTION_DOWN, 120, 80);
        touch(game.handleView, MotionEvent.ACTION_UP, 120, 80);
        // A touch at x 120 is 40 px right of the 80 px centre, which is the full travel, giving x
        // 127 and y 0. The up then sends one zero frame, so exactly two pad frames exist.
        assertEquals(List.of("[4, 127, 0]", "[4, 0, 0]"), frames(WhaleCloud.INPUT_JOYSTICK));
    }

    @Test
    public void remoteClipboardTextGoesToThePhonesClipboardAndFilesAreFetchedIntoTheFilesFolder() throws Exception {
        PlayGameActivity game = started();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);

        // The remote side sends a text clip on the input channel; it reaches the phone's clipboard
        // asynchronously, hence the wait.
        RemotePeer.current().send("GeekPlayXop", new MediaCliper("héllo").gen_packet().array());
        await(() -> clipboard.hasPrimaryClip());
        assertEquals("héllo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ArrayList<JyFeedBackEvent.FileData> list = new ArrayList<>();
        // Describes one remote file; src_path names its folder on the remote side.
        list.add(new JyFeedBackEvent.FileData("C:/docs/a.txt", 1L, 5, true));
        list.get(0).src_path = "C:/docs";
        RemotePeer.current().send("GeekPlayXop", new MediaCliper(list).gen_packet().array());
        String files = game.getFilesDir().getPath();
        // Decoding as ISO-8859-1 maps each byte to one char, so the ASCII path bytes can be
        // matched as text. The wait ends on a "file" frame with op 0xA2 that names the app's files
        // folder.
        await(() -> RemotePeer.current().received("file").stream()
                .anyMatch(b -> b[2] == (byte) 0xA2 && new String(b, StandardCharsets.ISO_8859_1).contains(files)));
    }

    @Test
    public void theExitDialogLeavesWithTheGameKeptHidesTheBarsOrClosesTheGame() throws Exception {
        PlayGameActivity game = started();
        View decor = game.getWindow().getDecorView();

        // First exit choice: the sure button sends the task to the back while the activity and its
        // RTC client stay alive.
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(shadowOf(game).isTaskMovedToBack());
        assertFalse(game.isFinishing());
        assertNotNull(WhaleCloud.getInstance().mRtcClient);

        // Clearing the flags first shows that the close button sets hide-navigation again.
        decor.setSystemUiVisibility(0);
        game.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertFalse(game.isFinishing());

        // The cancel button ends the game: the activity finishes and the RTC client is dropped.
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelCallBtn).performClick();
        assertTrue(game.isFinishing());
        assertNull(WhaleCloud.getInstance().mRtcClient);
    }

    @Test
    public void withoutTheServersErrorsShowAsToastsAndTheSettingsSetModesButtonsAndTheGuide() {
        // Built without a server, so the first request fails. The test waits for the resulting
        // "Cloud game error 40000" toast.
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cloud game error 40000"));

        // A non-zero code toasts the description. A null description falls back to "Game settings
        // error" plus the code. Neither case opens a dialog.
        settings(game, 3, "Under maintenance", "{}");
        assertEquals("Under maintenance", ShadowToast.getTextOfLatestToast());
        settings(game, 5, null, null);
        assertEquals("Game settings error 5", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Keys only, with no mouse or input: the activity switches to mode 2 and virtual_mode 3,
        // disables handle1, and shows the network keys in place of MNKeyboard.
        String keysOnly = "{\"IsGameMouse\": false, \"IsGameInput\": false, \"IsKeyBoard\": true, \"IsGuideShow\": true}";
        settings(game, 0, "ok", keysOnly);
        assertEquals(2, game.Ismode);
        assertEquals(3, game.virtual_mode);
        assertFalse(game.handle1.isEnabled());
        assertEquals(View.VISIBLE, game.NetworkKeyboard.getVisibility());
        assertEquals(View.GONE, game.MNKeyboard.getVisibility());
        // After the guide's tick, a second identical answer adds no dialog, so the shown count
        // stays at the single guide.
        TipsDialog guide = (TipsDialog) ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.msgIv).performClick();
        settings(game, 0, "ok", keysOnly);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // handle3 shows the system keyboard view and handle4 makes it INVISIBLE again; handle2
        // leaves the activity in mode 2.
        game.handle3.performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.keyboard_view).getVisibility());
        game.handle4.performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.keyboard_view).getVisibility());
        game.handle2.performClick();
        assertEquals(2, game.Ismode);

        // A fresh activity whose settings lack the keyboard stays in mode 1 with handle3 and
        // handle4 disabled. handle2 and handle1 still switch between the network keys and
        // MNKeyboard.
        PlayGameActivity noKeyboard = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        settings(noKeyboard, 0, "ok", "{\"IsGameMouse\": true, \"IsGameInput\": true, \"IsKeyBoard\": false, \"IsGuideShow\": false}");
        assertEquals(1, noKeyboard.Ismode);
        assertSame(noKeyboard.MNKeyboard, noKeyboard.handleView.getParent());
        assertFalse(noKeyboard.handle3.isEnabled());
        assertFalse(noKeyboard.handle4.isEnabled());
        noKeyboard.handle2.performClick();
        assertEquals(View.VISIBLE, noKeyboard.NetworkKeyboard.getVisibility());
        assertEquals(View.GONE, noKeyboard.MNKeyboard.getVisibility());
        noKeyboard.handle1.performClick();
        assertEquals(1, noKeyboard.Ismode);
        assertEquals(View.VISIBLE, noKeyboard.MNKeyboard.getVisibility());
    }

    @Test
    public void theRechargeButtonOpensThePacksAndPayHandsTheChosenPackToBillingWhichAnswersUnpaid() throws Exception {
        PlayGameActivity game = started();

        game.findViewById(R.id.recharge_button).performClick();
        GameBuyDialog dialog = (GameBuyDialog) ShadowDialog.getLatestDialog();
        RecyclerView packs = dialog.findViewById(R.id.re_diamonds);
        await(() -> packs.getAdapter() != null && packs.findViewHolderForAdapterPosition(1) != null);
        assertEquals(4, packs.getAdapter().getItemCount());
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.cb_alipay).performClick();
        dialog.findViewById(R.id.bt_payment).performClick();

        assertEquals(Arrays.asList("alipay", "R1002", "diamond_300", "30.00"), BillingStandIn.lastRequest());
        assertEquals(game.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
    }
}
