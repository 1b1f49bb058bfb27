package com.ZennoRio.GTA.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ZennoRio.GTA.HttpUtils.ResponseDao;
import com.ZennoRio.GTA.Utils.time.SubscribeTimeManage;
import com.ZennoRio.GTA.Utils.time.TimeManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Minimal bean for the JSON helpers; a field missing from the JSON keeps its default (null or
     * 0).
     */
    public static class Pack {
        public String name;
        public int price;
    }

    @Test
    public void jsonUtilGivesNullForEmptyOrBrokenInputAndEmptyTextForNull() {
        assertNull(JsonUtil.getBean("", Pack.class));
        assertNull(JsonUtil.getBean("{broken", Pack.class));
        assertNull(JsonUtil.getBeanList(null, Pack.class));
        assertNull(JsonUtil.getBeanList("[{", Pack.class));
        // A JSON array where an object is expected gives null rather than throwing.
        assertNull(JsonUtil.getMap("[1,2]", Pack.class));
        assertEquals("", JsonUtil.getJsonString(null));
        assertEquals("", JsonUtil.getJsonString1(null));

        assertEquals(7, JsonUtil.getBean("{\"name\":\"a\",\"price\":7}", Pack.class).price);
        // A value that is not an object ("oops") keeps its key but maps to null, so one bad entry
        // doesn't drop the whole map.
        Map<String, Pack> map = JsonUtil.getMap("{\"x\":{\"name\":\"b\"},\"y\":\"oops\"}", Pack.class);
        assertEquals("b", map.get("x").name);
        assertTrue(map.containsKey("y"));
        assertNull(map.get("y"));
        List<Map<String, Pack>> listMap = JsonUtil.getListMap("[{\"x\":{\"name\":\"c\",\"price\":3}}]", Pack.class);
        assertEquals(3, listMap.get(0).get("x").price);
    }

    @Test
    public void responseDaoReparsesDataText() {
        ResponseDao dao = new ResponseDao();
        // Data never set behaves like empty text: null, no exception.
        assertNull(dao.getData(Pack.class));
        dao.setData("");
        assertNull(dao.getData(Pack.class));
        dao.setData("{\"name\":\"gold\",\"price\":6}");
        assertEquals("gold", dao.getData(Pack.class).name);
        dao.setData("[{\"name\":\"a\"},{\"name\":\"b\"}]");
        // Each getter parses the stored text again, so the latest setData decides both getData and
        // getArrayData.
        assertEquals(2, dao.getArrayData(Pack.class).size());
        assertEquals("b", dao.getArrayData(Pack.class).get(1).name);
    }

    @Test
    public void countDownTicksThenFinishesAndRestoresClickability() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setClickable(true);
        // A 3-second countdown ticks 3, 2, 1 and then finishes; 4 s of looper time covers all of
        // it.
        CountDownTimerUtil timer = new CountDownTimerUtil(view, 3);
        List<Integer> ticks = new ArrayList<>();
        boolean[] finished = {false};
        timer.setOnCountDownTick(ticks::add);
        timer.setOnCountDownFinish(() -> finished[0] = true);

        timer.startCountDown();
        // The view stays unclickable while counting so it can't be pressed again.
        assertFalse(view.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(List.of(3, 2, 1), ticks);
        assertTrue(finished[0]);
        assertTrue(view.isClickable());

        CountDownTimerUtil untouched = new CountDownTimerUtil(view, 3);
        // With event handling off, neither start nor cancel touches clickability in either
        // direction.
        untouched.setHandleEvent(false);
        untouched.startCountDown();
        assertTrue(view.isClickable());
        view.setClickable(false);
        untouched.cancelCountDown();
        assertFalse(view.isClickable());
    }

    @Test
    public void timeManageTicksSubscribersAndStopsWithoutThem() {
        int[] seconds = {0};
        SubscribeTimeManage.OnTimeListener listener = () -> seconds[0]++;
        // Registering the same listener twice counts once. The first tick runs without waiting, so
        // 2.5 s gives ticks at 0, 1 and 2 s: 3.
        SubscribeTimeManage.getInstance().register(listener);
        SubscribeTimeManage.getInstance().register(listener);
        assertTrue(TimeManage.getInstance().isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, seconds[0]);

        // With no subscriber left the timer stops, and the count stays at 3.
        SubscribeTimeManage.getInstance().unregister(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(TimeManage.getInstance().isRunning());
        assertEquals(3, seconds[0]);

        // A listener that unregisters itself in its tick leaves the next one that tick.
        SubscribeTimeManage.OnTimeListener finishing = new SubscribeTimeManage.OnTimeListener() {
            @Override
            public void oneSecond() {
                SubscribeTimeManage.getInstance().unregister(this);
            }
        };
        SubscribeTimeManage.getInstance().register(finishing);
        SubscribeTimeManage.getInstance().register(listener);
        // idle() advances no time, so only the tick due at registration runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, seconds[0]);
        SubscribeTimeManage.getInstance().unregister(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The timer is shared through singletons; it must be stopped again so later tests start
        // from rest.
        assertFalse(TimeManage.getInstance().isRunning());
    }
}
