package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's backend, which can't be had here: a small server on 127.0.0.1 that the
 * app reaches through its server setting (ApiCalls.serverOverride: http://127.0.0.1:PORT/<host>/<path>).
 * <ul>
 * <li>service.example and dev.service.example, /api: JSON-RPC 2.0 login, getSessionUser,
 * getQuickLoginToken, getClientConstants, addObjectCreation, addObjectUpdate and vote;</li>
 * <li>camdata.example and dev.camdata.example: /api getRoadsAPIState, and the files
 * /database/&lt;file&gt; (camera databases, ambush heat) and /ambushes/&lt;file&gt;;</li>
 * <li>roads.camdata.example: the bump tiles /tiles/json/12/&lt;x&gt;/&lt;y&gt;/month.json, cut from its bumps;</li>
 * <li>roads.service.example, /api/input: the road telemetry lines (text/plain);</li>
 * <li>api.example, /apim: JSON-RPC getFines.</li>
 * </ul>
 * It answers from its data (stubs/server/data: users, client constants, roads API, the files it
 * serves, bumps), checks each request's signature (x-cv-token over the body, x-app-token), passwords
 * and session tokens, issues session, quick-login and roads API keys, and keeps what the app uploads
 * (objects, their updates, votes, telemetry) while it runs. No user it holds is Pro.
 */
public final class Backend {
    static final File DATA = new File("stubs/server/data");
    // The Pro threshold of SettingsClass.isProUser: a rating of 25 or more is Pro.
    static final int PRO_RATING = 25;
    // JSON-RPC error codes; 1 and 2 are the ones the app's login screen tells apart.
    static final int INVALID_REQUEST = -32600, NO_METHOD = -32601, INVALID_PARAMS = -32602,
            NO_USER = 1, WRONG_PASSWORD = 2, NOT_SIGNED_IN = 3, NO_OBJECT = 4;

    final Gson gson = new Gson();
    final JsonArray users = (JsonArray) read("users.json");
    public final JsonObject constants = (JsonObject) read("constants.json");
    final JsonObject roads = (JsonObject) read("roads.json");
    final JsonArray bumps = (JsonArray) read("bumps.json");
    /** The files it serves by path ("database/ru.json", "ambushes/ru.json"). */
    public final Map<String, String> files = new ConcurrentHashMap<>();
    /** Session token -> [user, device uuid]. */
    final Map<String, Object[]> sessions = new ConcurrentHashMap<>();
    /** Quick-login token -> user e-mail, for the web pages the app opens with it. */
    public final Map<String, String> quickLogins = new ConcurrentHashMap<>();
    /** Device uuid -> [roads API key, expiry in ms]. */
    public final Map<String, Object[]> roadsKeys = new ConcurrentHashMap<>();
    /** Every object it knows, from its databases and from the app: id -> object. */
    final Map<Integer, JsonObject> objects = new ConcurrentHashMap<>();
    /** Ids of the objects the app created, in order. */
    public final List<Integer> created = Collections.synchronizedList(new ArrayList<>());
    /** Object id -> voter -> +1 or -1. */
    final Map<Integer, Map<String, Integer>> votes = new ConcurrentHashMap<>();
    final List<String> telemetry = Collections.synchronizedList(new ArrayList<>());
    /** What was asked, in order: the JSON-RPC method, or "GET <host>/<path>". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    int nextId;
    HttpServer server;

    public Backend() {
        for (JsonElement user : users) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("rating").getAsInt() >= PRO_RATING || u.get("proStatus").getAsBoolean()) {
                throw new IllegalStateException("the stand-in holds no Pro user: " + u.get("email"));
            }
        }
        for (String folder : new String[]{"database", "ambushes"}) {
            for (File file : new File(DATA, folder).listFiles()) {
                String text = text(file);
                files.put(folder + "/" + file.getName(), text);
                for (JsonElement object : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("objects")) {
                    JsonObject o = object.getAsJsonObject();
                    objects.put(o.get("id").getAsInt(), o);
                    nextId = Math.max(nextId, o.get("id").getAsInt() + 1);
                }
            }
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base the server setting takes. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts a file where it serves it, as the data team publishes a new one ("database/ru.json"). */
    public void publish(String path, String content) {
        files.put(path, content);
    }

    /** The sum of the votes an object has. */
    public int votes(int id) {
        int sum = 0;
        for (int vote : votes.getOrDefault(id, Collections.emptyMap()).values()) sum += vote;
        return sum;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/", 3);
            String host = parts.length > 1 ? parts[1] : "";
            String path = parts.length > 2 ? parts[2] : "";
            boolean post = ex.getRequestMethod().equals("POST");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (host.matches("(dev\\.)?camdata\\.example") && !post && files.containsKey(path)) {
                calls.add("GET " + host + "/" + path);
                send(ex, 200, files.get(path));
            } else if (host.equals("roads.camdata.example") && !post && path.matches("tiles/json/12/\\d+/\\d+/month\\.json")) {
                calls.add("GET " + host + "/" + path);
                String[] xy = path.split("/");
                send(ex, 200, tile(Integer.parseInt(xy[3]), Integer.parseInt(xy[4])));
            } else if (host.equals("roads.service.example") && path.equals("api/input") && post) {
                calls.add("input");
                boolean ok = signed(ex, body) && body.split(";", -1).length == 16 && body.startsWith("6;");
                if (ok) telemetry.add(body);
                send(ex, ok ? 200 : 400, "");
            } else if (post && (host.matches("(dev\\.)?(service|camdata)\\.example") && path.equals("api")
                    || host.equals("api.example") && path.equals("apim"))) {
                send(ex, 200, gson.toJson(rpc(ex, host, body)));
            } else {
                send(ex, 404, "");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    JsonObject rpc(HttpExchange ex, String host, String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(null, -32700, "parse error");
        }
        JsonElement id = request.get("id");
        String method = request.has("method") ? request.get("method").getAsString() : "";
        calls.add(method);
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        if (host.equals("api.example")) {
            // the fines API signs nothing; it knows the device by x-auth-uuid (app id "-" app id 128)
            if (!method.equals("getFines")) return error(id, NO_METHOD, "method not found");
            JsonObject user = session(ex, header(ex, "x-auth-uuid"), true);
            return user == null ? error(id, NOT_SIGNED_IN, "not signed in") : result(id, user.get("fines"));
        }
        if (!signed(ex, body)) return error(id, INVALID_REQUEST, "request signature does not match");
        String uuid = header(ex, "x-uuid");
        if (host.endsWith("camdata.example")) {
            return method.equals("getRoadsAPIState") ? result(id, roadsState(uuid)) : error(id, NO_METHOD, "method not found");
        }
        JsonObject user = session(ex, uuid, false);
        switch (method) {
            case "login":
                return login(id, params, uuid);
            case "getSessionUser":
                return user == null ? error(id, NOT_SIGNED_IN, "not signed in") : result(id, profile(user, header(ex, "x-auth-token")));
            case "getQuickLoginToken":
                if (user == null) return error(id, NOT_SIGNED_IN, "not signed in");
                String token = newToken();
                quickLogins.put(token, user.get("email").getAsString());
                return result(id, gson.toJsonTree(token));
            case "getClientConstants":
                return result(id, constants);
            case "addObjectCreation":
                return create(id, params.getAsJsonObject("data"), user != null ? user.get("email").getAsString() : uuid);
            case "addObjectUpdate":
                return update(id, params);
            case "vote":
                return vote(id, params, user != null ? user.get("email").getAsString() : uuid);
            default:
                return error(id, NO_METHOD, "method not found");
        }
    }

    JsonObject login(JsonElement id, JsonObject params, String uuid) {
        if (!params.has("email") || !params.has("password")) return error(id, INVALID_PARAMS, "email and password needed");
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(params.get("email").getAsString())) {
                if (!user.get("password").getAsString().equals(params.get("password").getAsString())) {
                    return error(id, WRONG_PASSWORD, "wrong password");
                }
                String token = newToken();
                sessions.put(token, new Object[]{user, uuid});
                return result(id, profile(user, token));
            }
        }
        return error(id, NO_USER, "user not found");
    }

    JsonObject create(JsonElement id, JsonObject data, String author) {
        if (data == null || !data.has("lat") || !data.has("lng") || !data.has("typeId")) {
            return error(id, INVALID_PARAMS, "lat, lng and typeId needed");
        }
        JsonObject object = data.deepCopy();
        int newId;
        synchronized (this) {
            newId = nextId++;
        }
        object.addProperty("id", newId);
        object.addProperty("author", author);
        objects.put(newId, object);
        created.add(newId);
        return result(id, gson.toJsonTree(newId));
    }

    JsonObject update(JsonElement id, JsonObject params) {
        JsonObject object = params.has("oid") ? objects.get(params.get("oid").getAsInt()) : null;
        if (object == null) return error(id, NO_OBJECT, "object not found");
        if (!params.has("data")) return error(id, INVALID_PARAMS, "data needed");
        for (Map.Entry<String, JsonElement> field : params.getAsJsonObject("data").entrySet()) {
            object.add(field.getKey(), field.getValue());
        }
        return result(id, gson.toJsonTree(true));
    }

    JsonObject vote(JsonElement id, JsonObject params, String voter) {
        if (!params.has("targetId") || !"object".equals(params.get("targetType").getAsString())
                || !objects.containsKey(params.get("targetId").getAsInt())) {
            return error(id, NO_OBJECT, "object not found");
        }
        int type = params.get("voteType").getAsInt();
        if (type != 1 && type != -1) return error(id, INVALID_PARAMS, "voteType is 1 or -1");
        int target = params.get("targetId").getAsInt();
        // one vote a voter: a later one replaces the earlier
        votes.computeIfAbsent(target, k -> new ConcurrentHashMap<>()).put(voter, type);
        return result(id, gson.toJsonTree(votes(target)));
    }

    /** The roads API state for a device, with its key: kept while valid, else a new one. */
    JsonObject roadsState(String uuid) {
        long now = System.currentTimeMillis();
        Object[] key = roadsKeys.get(uuid);
        if (key == null || (long) key[1] <= now) {
            key = new Object[]{newToken(), now + roads.get("keyLifetimeHours").getAsLong() * 3600000L};
            roadsKeys.put(uuid, key);
        }
        JsonObject state = new JsonObject();
        state.add("host", roads.get("host"));
        state.addProperty("key", (String) key[0]);
        state.add("limit", roads.get("limit"));
        state.add("interval", roads.get("interval"));
        state.addProperty("expires", (long) key[1]);
        state.add("enabled", roads.get("enabled"));
        return state;
    }

    /** The bumps of one zoom-12 tile, in the camera-file layout: header line, one a line, "]}". */
    String tile(int x, int y) {
        StringBuilder out = new StringBuilder("{\"objects\":[");
        String separator = "\n";
        for (JsonElement element : bumps) {
            JsonObject bump = element.getAsJsonObject();
            double lat = bump.get("lat").getAsDouble(), lng = bump.get("lng").getAsDouble();
            double latRad = Math.toRadians(lat);
            int tileX = (int) Math.floor(4096 * (lng + 180) / 360);
            int tileY = (int) Math.floor(4096 * (1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2);
            if (tileX == x && tileY == y) {
                out.append(separator).append(bump);
                separator = ",\n";
            }
        }
        return out.append("\n]}\n").toString();
    }

    /**
     * The user of the request's session token, if the session is this device's: the device id is
     * the uuid it signed in with, or with the fines API (prefixed) that uuid, "-" and its 128-bit id.
     */
    JsonObject session(HttpExchange ex, String device, boolean prefixed) {
        String token = header(ex, "x-auth-token");
        Object[] session = token.isEmpty() ? null : sessions.get(token);
        boolean same = session != null && (prefixed ? device.startsWith(session[1] + "-") : device.equals(session[1]));
        return same ? (JsonObject) session[0] : null;
    }

    JsonObject profile(JsonObject user, String token) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userToken", token);
        profile.add("userRating", user.get("rating"));
        profile.add("userName", user.get("name"));
        for (String flag : new String[]{"proStatus", "proDetails", "proInPastStatus", "proInPastDetails"}) {
            profile.add(flag, user.get(flag));
        }
        return profile;
    }

    /**
     * x-cv-token is the SHA-256 of the body, the device uuid and the salt that x-salt-id names (1
     * the test server's, 4 production's); x-app-token is the SHA-256 of x-app-signature.
     */
    boolean signed(HttpExchange ex, String body) {
        String salt = header(ex, "x-salt-id").equals("1") ? "<TEST_SALT>" : header(ex, "x-salt-id").equals("4") ? "<PROD_SALT>" : null;
        return salt != null && header(ex, "x-cv-token").equals(sha256(body + header(ex, "x-uuid") + salt))
                && header(ex, "x-app-token").equals(sha256(header(ex, "x-app-signature")));
    }

    JsonObject result(JsonElement id, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", id);
        reply.add("result", result);
        return reply;
    }

    JsonObject error(JsonElement id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", id);
        reply.add("error", error);
        return reply;
    }

    static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value != null ? value : "";
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonElement read(String name) {
        return JsonParser.parseString(text(new File(DATA, name)));
    }
}
