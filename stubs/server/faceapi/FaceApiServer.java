// Stand-in for the maker's face API server, for runs and tests only: a small HTTP server on
// 127.0.0.1 at a free port. Its answers are plain, computed from the requests: no recognition.
// Transactions and uploaded videos are kept in memory.
package faceapi;

import com.ralnevio.liveness.NativeWrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceApiServer {
    public final HttpServer server;
    // transaction id -> what was sent for it (start request, check result, videos)
    public final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();
    public final Map<String, byte[]> videos = new ConcurrentHashMap<>();

    public FaceApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestMethod(), path, query, body, exchange.getRequestHeaders().getFirst("X-CLIENT-KEY"));
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("code", 404).put("message", "No such resource: " + path);
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return values;
    }

    public JSONObject answer(String method, String path, Map<String, String> query, byte[] body, String clientKey) throws JSONException {
        switch (path) {
            case "/api/match":
                return match(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/detect":
                return detect(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/v2/liveness/start":
                return startTransaction(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/v2/liveness":
                return checkLiveness(query.get("transactionId"), body, clientKey);
            case "/api/v2/liveness/video":
            case "/api/liveness":
                String id = path.equals("/api/liveness") ? query.get("id") + "_" + query.get("try_id") : query.get("transactionId");
                videos.put(id + "/" + query.get("tag"), body);
                return new JSONObject().put("code", 0);
            default:
                return null;
        }
    }

    // every image gets one face; an image without data is refused with the service's "image empty" code
    public JSONObject match(JSONObject request) throws JSONException {
        JSONArray images = request.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            if (images.getJSONObject(i).optString("data").isEmpty()) {
                return new JSONObject().put("code", 1).put("message", "Image " + i + " is empty");
            }
        }
        return new JSONObject(new NativeWrapper().compareFaces(request.toString()).response);
    }

    // one face in the middle half of a readable image, eyes at three eighths of its height
    public JSONObject detect(JSONObject request) throws JSONException {
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(request.optString("image"))));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            return new JSONObject().put("code", 2).put("message", "No face detected");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        JSONObject face = new JSONObject()
                .put("roi", new JSONArray().put(w / 4).put(h / 4).put(w / 2).put(h / 2))
                .put("landmarks", new JSONArray()
                        .put(new JSONArray().put(w * 3 / 8).put(h * 3 / 8))
                        .put(new JSONArray().put(w * 5 / 8).put(h * 3 / 8)));
        JSONObject results = new JSONObject().put("detections", new JSONArray().put(face)).put("tag", request.optString("tag"));
        return new JSONObject().put("code", 0).put("results", results);
    }

    public JSONObject startTransaction(JSONObject request) throws JSONException {
        String id = UUID.randomUUID().toString();
        transactions.put(id, new JSONObject().put("start", request));
        return new JSONObject()
                .put("transactionId", id)
                .put("tag", request.optString("tag"))
                .put("config", new JSONObject().put("type", request.optInt("type")));
    }

    // passes a package of a session that went through all its frames; an aborted or short one breaks the track
    public JSONObject checkLiveness(String transactionId, byte[] body, String clientKey) throws JSONException {
        JSONObject transaction = transactionId == null ? null : transactions.get(transactionId);
        if (transaction == null) {
            return null;
        }
        if (clientKey == null || clientKey.isEmpty() || body.length == 0) {
            return new JSONObject().put("code", 231).put("message", "Low quality: the package or its key is missing");
        }
        JSONObject dataPackage = new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (dataPackage.optBoolean("aborted") || dataPackage.optInt("frames") < 2 * NativeWrapper.FRAMES_PER_STAGE) {
            transaction.put("status", 1);
            return new JSONObject().put("code", 246).put("message", "Track break");
        }
        transaction.put("status", 0);
        JSONArray age = new JSONArray().put(new JSONObject().put("pred", 18 + body.length % 50));
        return new JSONObject().put("code", 0).put("status", 0).put("age", age);
    }
}
