/*
 * Tests BaseAlertDialog and TipsDialog built through their Builders on a plain Activity. One
 * IDialogTwoView recorder logs each callback's name in order, so the assertions check both which
 * buttons call back and the sequence of calls.
 */
package com.ZennoRio.GTA.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ZennoRio.GTA.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * Shared by all tests in this class; since JUnit builds a new instance for each test, calls
     * starts empty every time.
     */
    private final IDialogTwoView recorder = new IDialogTwoView() {
        @Override
        public void onSure() {
            calls.add("onSure");
        }

        @Override
        public void returnApp() {
            calls.add("returnApp");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void baseAlertDialogButtonsReportTheirCallbacks() {
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(activity)
                .show("Quit", "Leave the game?", "Stay", "Leave", recorder).create();
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.msgTv).getVisibility());

        // img_close dismisses the dialog without a callback. The buttons stay clickable
        // afterwards: cancelCallBtn gives cancel, and sureBtn gives onSure followed by returnApp.
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.findViewById(R.id.cancelCallBtn).performClick();
        dialog.findViewById(R.id.sureBtn).performClick();
        assertEquals(Arrays.asList("cancel", "onSure", "returnApp"), calls);
    }

    @Test
    public void baseAlertDialogHidesEmptyMessageAndCancelButton() {
        // An empty message hides msgTv, and an empty third text hides cancelCallBtn; the sure
        // button stays visible.
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(activity).show("Quit", "", "", "Leave", recorder).create();
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.msgTv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelCallBtn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sureBtn).getVisibility());
    }

    @Test
    public void tipsDialogTicksOnSureAndClosesOnCancel() {
        TipsDialog dialog = new TipsDialog.Builder(activity).show(recorder).create();
        dialog.show();
        ImageView msgIv = dialog.findViewById(R.id.msgIv);
        // The tick starts with no drawable.
        assertNull(msgIv.getDrawable());

        // A click fills it with a GradientDrawable in check_done and calls onSure while the dialog
        // stays open.
        msgIv.performClick();
        assertEquals(activity.getColor(R.color.check_done),
                ((GradientDrawable) msgIv.getDrawable()).getColor().getDefaultColor());
        assertTrue(dialog.isShowing());

        // topC calls cancel and dismisses the dialog.
        dialog.findViewById(R.id.topC).performClick();
        assertEquals(Arrays.asList("onSure", "cancel"), calls);
        assertFalse(dialog.isShowing());
    }
}
