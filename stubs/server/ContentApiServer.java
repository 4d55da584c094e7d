package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's content API at developer.example, which can't be had here. Listens on
 * 127.0.0.1 port 80 (stubs/hosts points the name at it). POST /onkasim/api.php with islem=ata_word
 * answers the entries of stubs/server/words.txt, islem=ata_photo_100 one entry for each file in
 * stubs/server/photos; GET /onkasim/NAME serves that photo. A request without device_id, or with an
 * unknown islem, answers status 0 with the reason.
 */
public final class ContentApiServer {
    static final File DATA = new File("stubs/server");
    /**
     * Robolectric gives each of its sandboxes its own copy of this class, so the running server is
     * kept in the system properties, where every sandbox of the JVM finds it.
     */
    private static final String RUNNING = ContentApiServer.class.getName();

    private ContentApiServer() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperties().containsKey(RUNNING)) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/onkasim/", ContentApiServer::handle);
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(RUNNING);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/onkasim/".length());
        File photo = new File(DATA, "photos/" + name);
        if ("GET".equals(exchange.getRequestMethod()) && photo.isFile() && !name.contains("/")) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(photo.toPath()));
        } else if ("POST".equals(exchange.getRequestMethod()) && name.equals("api.php")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", answer(form(body)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String answer(Map<String, String> params) throws IOException {
        try {
            String device = params.get("device_id");
            if (device == null || device.isEmpty()) {
                return failure("device_id is missing");
            }
            String islem = params.getOrDefault("islem", "");
            JSONArray data = new JSONArray();
            if (islem.equals("ata_word")) {
                List<String> words = Files.readAllLines(new File(DATA, "words.txt").toPath(), StandardCharsets.UTF_8);
                for (int i = 0; i < words.size(); i++) {
                    data.put(new JSONObject().put("id", i + 1).put("content", words.get(i)));
                }
            } else if (islem.equals("ata_photo_100")) {
                String[] photos = new File(DATA, "photos").list();
                Arrays.sort(photos);
                for (int i = 0; i < photos.length; i++) {
                    data.put(new JSONObject().put("id", i + 1).put("photo_url", "http://developer.example/onkasim/" + photos[i]));
                }
            } else {
                return failure("unknown islem: " + islem);
            }
            return new JSONObject().put("status", 1).put("data", data).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String failure(String why) throws JSONException {
        return new JSONObject().put("status", 0).put("content", why).toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
