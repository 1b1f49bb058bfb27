/*
 * Tests GameBuyDialog, which requests the pack list for its game id once shown and fills a
 * RecyclerView from the answer. Against the StandInServer it checks the selection colours, the
 * exclusive payment checkboxes, and what the pay callback receives. With an error answer, and with
 * nothing listening, it checks that the list gets no adapter and the pay button stays hidden.
 * show() waits for OkHttp to drain its calls and then idles the main looper so the answer is
 * applied.
 */
package com.ZennoRio.GTA.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ZennoRio.GTA.HttpUtils.OkGoUtil;
import com.ZennoRio.GTA.R;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameBuyDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        // OkGo must be initialised before any dialog sends its request.
        OkGoUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the dialog and waits until its pack-list request is answered and laid out. */
    private GameBuyDialog show() throws InterruptedException {
        GameBuyDialog dialog = new GameBuyDialog(activity, "10001");
        dialog.show();
        // The request runs on OkHttp's threads, so the loop polls the dispatcher, up to 200 times
        // 50 ms, until nothing is running or queued. idle() then lets the answer reach the views.
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        idle();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Item backgrounds are GradientDrawables; their default colour tells selected items from
     * unchecked ones.
     */
    private int color(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((GradientDrawable) item.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void listsPacksMovesTheCheckPaysTheChosenOneAndCloses() throws Exception {
        StandInServer server = StandInServer.start();
        GameBuyDialog dialog;
        try {
            // The server can stop right after show, because the list is already loaded.
            dialog = show();
        } finally {
            server.stop();
        }
        List<String> paid = new ArrayList<>();
        // Keeps five of the seven arguments; eventId and eventType are not checked.
        dialog.setPay((channel, rechargeId, productId, price, eventId, eventType, rechargeType) ->
                paid.addAll(Arrays.asList(channel, rechargeId, productId, price, rechargeType)));
        RecyclerView list = dialog.findViewById(R.id.re_diamonds);
        int selected = activity.getColor(R.color.item_selected);
        int unchecked = activity.getColor(R.color.item_unchecked);

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_payment).getVisibility());
        // The first pack starts selected.
        assertEquals(selected, color(list, 0));
        assertEquals(unchecked, color(list, 2));

        // The click moves currentPosition to 2 and swaps the colours; the idle lets the rebind run
        // before reading them.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, dialog.currentPosition);
        assertEquals(unchecked, color(list, 0));
        assertEquals(selected, color(list, 2));

        // The two checkboxes exclude each other, so the later WeChat tick clears Alipay and the
        // channel becomes "wechat".
        dialog.findViewById(R.id.cb_alipay).performClick();
        dialog.findViewById(R.id.cb_we_chat).performClick();
        assertFalse(((CheckBox) dialog.findViewById(R.id.cb_alipay)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_we_chat)).isChecked());
        dialog.findViewById(R.id.bt_payment).performClick();
        // The pack at position 2 yields R1003, diamond_980 and 98.00, with recharge type "1".
        assertEquals(Arrays.asList("wechat", "R1003", "diamond_980", "98.00", "1"), paid);

        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anErrorAnswerOrNoServerLeavesTheListEmptyAndPayHidden() throws Exception {
        // Answers every path with Result and Code 1 and null Data.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                StandInServer.settingsPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"Result\":1,\"Code\":1,\"Description\":\"no packs\",\"Data\":null}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        GameBuyDialog failed;
        try {
            failed = show();
        } finally {
            server.stop(0);
        }
        // By now the server is stopped, so this request finds nothing listening and fails.
        GameBuyDialog unreachable = show();

        for (GameBuyDialog dialog : Arrays.asList(failed, unreachable)) {
            assertNull(((RecyclerView) dialog.findViewById(R.id.re_diamonds)).getAdapter());
            assertEquals(View.GONE, dialog.findViewById(R.id.bt_payment).getVisibility());
        }
    }
}
