/*
 * Robolectric tests for two HTTP paths, OkGoUtil.post with a DataResponseCallback and
 * HttpTool.httpPost with an HttpResultListener, run against a local JDK HttpServer. Before each
 * test a fresh server records every request body and answers with status 201 and a fixed JSON
 * envelope whose Data field is itself JSON text. The failure cases post to a port that was just
 * bound and released, so the connection is refused. OkGo callbacks are pumped off the main looper
 * by await, while the HttpTool tests wait on their latch alone, without idling the looper.
 */
package com.ZennoRio.GTA.HttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private HttpServer server;
    private String url;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are appended in arrival order, so requests.get(0) is the first body posted.
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Data holds escaped JSON, which the OkGo test expects back unparsed as the text
            // {"a":1}.
            byte[] body = "{\"Result\":0,\"Code\":0,\"Description\":\"ok\",\"Data\":\"{\\\"a\\\":1}\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // httpToolReportsBodyAndStatus expects this 201 to arrive as the code argument.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The root context handles every path, so /api and /bs both reach the handler.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // OkGoUtil needs the application before any post, and each test initializes it again.
        OkGoUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static RequestBody json(String s) {
        return RequestBody.create(s, MediaType.get("application/json"));
    }

    /**
     * Binding an ephemeral port and closing it at once leaves a port that almost surely has no
     * listener.
     */
    private static int deadPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Runs the main looper until the latch opens: OkGo delivers its callbacks there. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Up to 200 rounds, each an idle plus at most 50 ms of waiting, so about 10 s before the
        // final assertion fails.
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        // One last idle runs any main-thread work queued after the latch opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, latch.getCount());
    }

    static class Recorder<T> extends DataResponseCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T result;
        String error;

        @Override
        public void onResponseSuccess(T result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onResponseFail(String error) {
            this.error = error;
            done.countDown();
        }
    }

    @Test
    public void okGoPostTurnsTheEnvelopeIntoResponseDao() throws Exception {
        // The anonymous subclass records ResponseDao as the type argument of its generic
        // superclass, where reflection can read it.
        Recorder<ResponseDao> callback = new Recorder<ResponseDao>() {};
        OkGoUtil.post(url, json("{\"GameId\":1}"), callback);
        await(callback.done);

        assertNull(callback.error);
        assertEquals(0, callback.result.getResult());
        assertEquals(0, callback.result.getCode());
        assertEquals("ok", callback.result.getDescription());
        assertEquals("{\"a\":1}", callback.result.getData());
        // The server saw exactly the body that was posted.
        assertEquals("{\"GameId\":1}", requests.get(0));
    }

    @Test
    public void okGoPostToARefusedPortFails() throws Exception {
        Recorder<ResponseDao> callback = new Recorder<ResponseDao>() {};
        // The dead port gives a refused connection, so only onResponseFail should run.
        OkGoUtil.post("http://127.0.0.1:" + deadPort() + "/api", json("{}"), callback);
        await(callback.done);

        assertNull(callback.result);
        assertNotNull(callback.error);
    }

    static class Listener implements HttpResultListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> calls = new ArrayList<>();

        @Override
        public synchronized void onResponse(String response, int code, String message) {
            // Each entry is the code, a space, then the body; for example the success case gives
            // "201 " followed by the server's JSON.
            calls.add(code + " " + response);
            done.countDown();
        }

        @Override
        public synchronized void onFailure(Exception e) {
            calls.add("failure");
            done.countDown();
        }
    }

    @Test
    public void httpToolReportsBodyAndStatus() throws Exception {
        Listener listener = new Listener();
        HttpTool.httpPost(url, json("{}"), listener);
        // await returns false after 10 s without a callback, which fails the check.
        assertEquals(true, listener.done.await(10, TimeUnit.SECONDS));

        assertEquals("201 {\"Result\":0,\"Code\":0,\"Description\":\"ok\",\"Data\":\"{\\\"a\\\":1}\"}",
                listener.calls.get(0));
    }

    @Test
    public void httpToolFailsOnceAfterItsRetries() throws Exception {
        Listener listener = new Listener();
        HttpTool.httpPost("http://127.0.0.1:" + deadPort() + "/bs", json("{}"), listener);
        assertEquals(true, listener.done.await(10, TimeUnit.SECONDS));
        // The extra 300 ms gives a late second callback time to arrive, so the list check shows
        // failure was reported exactly once.
        Thread.sleep(300);

        assertEquals(List.of("failure"), listener.calls);
    }
}
