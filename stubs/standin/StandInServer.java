/*
 * Stand-in for the servers this app talks to (the game back end, the cloud's BS and MS servers,
 * the ad-config server): one small HTTP server on loopback. A request for /NAME is answered with
 * the file NAME.json beside this one; the port comes from the settings (baseUrl in
 * src/main/assets/holybladeCloud.properties). Not a real game or ad server.
 * The cloud's two: BS (bs/start) starts a game from bs_start_GAMEID.json, whose {host} becomes the
 * host and port of the settings' bsUrl, and refuses an unknown game id; MS (ms/offer) answers a
 * WebRTC offer with an answer SDP.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public final class StandInServer {
    public static final File SETTINGS = new File("src/main/assets/holybladeCloud.properties");
    public static final File ANSWERS = new File("stubs/standin");

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the port of the settings' baseUrl. */
    public static StandInServer start() throws IOException {
        return start(settingsPort());
    }

    public static StandInServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        return new StandInServer(server);
    }

    public static int settingsPort() throws IOException {
        return URI.create(settings().getProperty("baseUrl")).getPort();
    }

    private static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        return settings;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String answer = answer(name, request);
        byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println("stand-in: /" + name + " -> " + (answer == null ? 404 : 200));
    }

    /** The answer to a request for /name, or null when there is none. */
    static String answer(String name, String request) throws IOException {
        if (name.equals("bs/start")) {
            String game = field(request, "game_id");
            String start = game == null ? null : file("bs/start_" + game);
            if (start == null) return failure("unknown game " + game);
            return start.replace("{host}", URI.create(settings().getProperty("bsUrl")).getRawAuthority());
        }
        if (name.equals("ms/offer")) {
            String offer = field(request, "sdp");
            if (offer == null || !offer.startsWith("v=0")) return failure("no offer");
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("type", "answer");
            answer.addProperty("sdp", offer.replace("a=setup:actpass", "a=setup:active"));
            return answer.toString();
        }
        return file(name);
    }

    private static String failure(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    /** A text member of a JSON request, or null. */
    private static String field(String request, String name) {
        try {
            JsonElement e = JsonParser.parseString(request).getAsJsonObject().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String file(String name) throws IOException {
        File f = new File(ANSWERS, name.replace('/', '_') + ".json");
        if (!f.getCanonicalPath().startsWith(ANSWERS.getCanonicalPath()) || !f.isFile()) return null;
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
