package com.ZennoRio.GTA.NetHander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.ZennoRio.GTA.HttpUtils.DataResponseCallback;
import com.ZennoRio.GTA.HttpUtils.OkGoUtil;
import com.ZennoRio.GTA.HttpUtils.ResponseDao;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetHanderTest {

    @Before
    public void setUp() {
        OkGoUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps the last successful answer in result. A failure also counts the latch down, so a
     * failed call cannot stall await, but it leaves result null for the assertions that follow.
     */
    static class Recorder extends DataResponseCallback<ResponseDao> {
        final CountDownLatch done;
        ResponseDao result;

        Recorder(CountDownLatch done) {
            this.done = done;
        }

        @Override
        public void onResponseSuccess(ResponseDao result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onResponseFail(String error) {
            done.countDown();
        }
    }

    /**
     * Runs up to 200 rounds of idling the main looper and then waiting 50 ms, about 10 s in all.
     * Work posted to the main looper only runs while it is idled here, so without the idle such a
     * callback would never fire and the final assertion would fail.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    @Test
    public void settingsAndVirtualKeysComeFromTheBackEnd() throws Exception {
        // Two counts, one for each request, shared by both recorders so a single await covers both
        // answers.
        CountDownLatch done = new CountDownLatch(2);
        Recorder settings = new Recorder(done);
        Recorder keys = new Recorder(done);
        StandInServer server = StandInServer.start();
        try {
            NetHander netHander = new NetHander();
            netHander.getGameSetting(settings);
            netHander.getGameVirKeyboard(keys);
            await(done);
        } finally {
            // Stopping in finally frees the port even when await's assertion throws.
            server.stop();
        }

        JSONObject setting = new JSONObject(settings.result.getData().toString());
        // Only IsKeyBoard must be true; the two other flags only have to be present.
        assertTrue(setting.getBoolean("IsKeyBoard") && setting.has("IsGameMouse") && setting.has("IsGuideShow"));
        JSONObject key = new JSONArray(keys.result.getData().toString()).getJSONObject(0);
        assertEquals(0, keys.result.getCode());
        assertEquals("W", key.getString("KeyName"));
        // KeyIndex arrives as a string and is parsed; 87 is the code the W key carries.
        assertEquals(87, Integer.parseInt(key.getString("KeyIndex")));
        assertEquals(110, key.getInt("SW"));
    }

    @Test
    public void eachCallPostsTheGameAndWhereNeededTheDevice() throws Exception {
        // A fixed ANDROID_ID makes the DeviceId field in the bodies predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        // The TreeMap sorts entries by path, so the comparison below does not depend on which
        // request arrives first. The lock guards puts made from the server's handler.
        Map<String, String> bodies = new TreeMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                StandInServer.settingsPort()), 0);
        server.createContext("/", exchange -> {
            synchronized (bodies) {
                bodies.put(exchange.getRequestURI().getPath(),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Every path gets the same success answer, with Data as the string "{}".
            byte[] body = "{\"Result\":0,\"Code\":0,\"Data\":\"{}\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        CountDownLatch done = new CountDownLatch(3);
        try {
            NetHander netHander = new NetHander();
            netHander.getGameSetting(new Recorder(done));
            netHander.getGameVirKeyboard(new Recorder(done));
            netHander.getQuickPayList("42", new Recorder(done));
            await(done);
        } finally {
            server.stop(0);
        }

        List<String> expected = Arrays.asList(
                "/api/GetGameSetting={\"GameId\":\"10001\"}",
                "/api/GetGameVirKeyboard={\"GameId\":\"10001\",\"DeviceId\":\"a1b2c3\"}",
                "/api/GetQuickPayList={\"GameId\":\"42\",\"DeviceId\":\"a1b2c3\"}");
        // The entry set prints as "path=body". GetGameSetting carries only the GameId, while the
        // two others add the DeviceId. The quick-pay list posts the game id passed to it ("42")
        // rather than 10001.
        assertEquals(expected.toString(), bodies.entrySet().toString());
    }
}
