// Stand-in for the maker's face API server, for runs and tests only: a small HTTP server on
// 127.0.0.1 at a free port. Its answers are plain, computed from the requests: no recognition.
// Transactions, uploaded videos, and the person database (persons, their images, groups and
// memberships) are kept in memory.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    // the person database: persons and groups by id, each person's images, each group's persons
    public final Map<String, JSONObject> persons = new LinkedHashMap<>();
    public final Map<String, Map<String, byte[]>> personImages = new HashMap<>();
    public final Map<String, JSONObject> groups = new LinkedHashMap<>();
    public final Map<String, Set<String>> members = new HashMap<>();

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
        Object answer;
        try {
            answer = answer(exchange.getRequestMethod(), path, query, body, exchange.getRequestHeaders().getFirst("X-CLIENT-KEY"));
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("code", 404).put("message", "No such resource: " + path);
            } else if (answer instanceof JSONObject && ((JSONObject) answer).has("status_code")) {
                status = 400;
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = new JSONObject(Map.of("status_code", 400, "msg", "Bad request: " + e.getMessage()));
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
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

    public Object answer(String method, String path, Map<String, String> query, byte[] body, String clientKey) throws JSONException {
        if (path.startsWith("/api/persons") || path.startsWith("/api/groups") || path.equals("/api/search")) {
            synchronized (persons) {
                return database(method, path.substring(4).split("/"), query, new String(body, StandardCharsets.UTF_8));
            }
        }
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

    public static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status_code", 404).put("msg", message);
    }

    // one page of the items, as "page" and "size" ask (page 1 and 20 items when not given)
    public static JSONObject page(Collection<JSONObject> all, Map<String, String> query) throws JSONException {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        List<JSONObject> items = new ArrayList<>(all);
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) {
            pageItems.put(items.get(i));
        }
        return new JSONObject().put("items", pageItems).put("page", page).put("totalPages", Math.max(1, (items.size() + size - 1) / size));
    }

    // parts: "", "persons" or "groups" or "search", then the id and what of it is asked for
    public Object database(String method, String[] parts, Map<String, String> query, String body) throws JSONException {
        String kind = parts[1];
        String id = parts.length > 2 ? parts[2] : null;
        String sub = parts.length > 3 ? parts[3] : null;
        if (kind.equals("search")) {
            return search(new JSONObject(body));
        }
        Map<String, JSONObject> items = kind.equals("persons") ? persons : groups;
        if (id == null) {
            if (method.equals("GET")) {
                return page(items.values(), query);
            }
            JSONObject request = new JSONObject(body);
            JSONArray inGroups = request.optJSONArray("groups");
            for (int i = 0; inGroups != null && i < inGroups.length(); i++) {
                if (!groups.containsKey(inGroups.getString(i))) return error("Group " + inGroups.getString(i) + " not found");
            }
            JSONObject item = new JSONObject().put("id", UUID.randomUUID().toString())
                    .put("name", request.optString("name")).put("metadata", request.optJSONObject("metadata"));
            items.put(item.getString("id"), item);
            for (int i = 0; inGroups != null && i < inGroups.length(); i++) {
                members.computeIfAbsent(inGroups.getString(i), key -> new LinkedHashSet<>()).add(item.getString("id"));
            }
            return item;
        }
        JSONObject item = items.get(id);
        if (item == null) {
            return error((kind.equals("persons") ? "Person " : "Group ") + id + " not found");
        }
        if (sub == null) {
            if (method.equals("PUT")) {
                JSONObject request = new JSONObject(body);
                item.put("name", request.optString("name", item.optString("name"))).put("metadata", request.optJSONObject("metadata"));
            } else if (method.equals("DELETE")) {
                items.remove(id);
                personImages.remove(id);
                members.remove(id);
                members.values().forEach(group -> group.remove(id));
                return new JSONObject();
            }
            return item;
        }
        if (sub.equals("groups")) {
            List<JSONObject> personGroups = new ArrayList<>();
            members.forEach((groupId, group) -> { if (group.contains(id)) personGroups.add(groups.get(groupId)); });
            return page(personGroups, query);
        }
        if (sub.equals("persons")) {
            Set<String> group = members.computeIfAbsent(id, key -> new LinkedHashSet<>());
            if (method.equals("PUT")) {
                JSONObject request = new JSONObject(body);
                JSONArray add = request.optJSONArray("addItems");
                JSONArray remove = request.optJSONArray("removeItems");
                for (int i = 0; add != null && i < add.length(); i++) {
                    if (!persons.containsKey(add.getString(i))) return error("Person " + add.getString(i) + " not found");
                    group.add(add.getString(i));
                }
                for (int i = 0; remove != null && i < remove.length(); i++) group.remove(remove.getString(i));
                return new JSONObject();
            }
            List<JSONObject> groupPersons = new ArrayList<>();
            group.forEach(personId -> groupPersons.add(persons.get(personId)));
            return page(groupPersons, query);
        }
        Map<String, byte[]> images = personImages.computeIfAbsent(id, key -> new LinkedHashMap<>());
        String imageId = parts.length > 4 ? parts[4] : null;
        if (imageId == null && method.equals("POST")) {
            imageId = UUID.randomUUID().toString();
            images.put(imageId, Base64.getDecoder().decode(new JSONObject(body).getString("image")));
            return image(imageId, images.get(imageId));
        }
        if (imageId == null) {
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, byte[]> entry : images.entrySet()) list.add(image(entry.getKey(), entry.getValue()));
            return page(list, query);
        }
        if (!images.containsKey(imageId)) {
            return error("Image " + imageId + " not found");
        }
        return method.equals("DELETE") ? new JSONObject().put("deleted", images.remove(imageId).length) : images.get(imageId);
    }

    public static JSONObject image(String id, byte[] content) throws JSONException {
        return new JSONObject().put("id", id).put("contentType", "image/jpeg").put("size", content.length);
    }

    // the persons whose most alike image reaches the threshold, most alike first
    public JSONObject search(JSONObject request) throws JSONException {
        String content = request.getJSONObject("image").getString("content");
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, byte[]>> entry : personImages.entrySet()) {
            double best = 0;
            for (byte[] image : entry.getValue().values()) {
                best = Math.max(best, NativeWrapper.similarity(content, Base64.getEncoder().encodeToString(image)));
            }
            if (best >= request.optDouble("threshold", 0) && persons.containsKey(entry.getKey())) {
                found.add(new JSONObject(persons.get(entry.getKey()).toString()).put("similarity", best));
            }
        }
        found.sort((a, b) -> Double.compare(b.optDouble("similarity"), a.optDouble("similarity")));
        return new JSONObject().put("persons", new JSONArray(found.subList(0, Math.min(found.size(), request.optInt("limit", found.size())))));
    }
}
