/*
 * Stand-in for the app's REST server, which cannot be had: a small working replacement on the
 * JDK's HTTP server, bound to 127.0.0.1 only. It keeps users, devices, positions, alarms,
 * geofences, trips, subscriptions and receipts in memory, seeded from stubs/server/seed.json, and
 * computes every reply from that state. Log-in issues a token that every later call must carry in
 * the Authorization header. Times are "yyyy-MM-dd HH:mm:ss" in UTC; the seed's times are moved by
 * whole days so that its "today" is the day the server starts.
 *
 * Run alone: java -cp <classes and gson> server.FleetServer [port] [seed file]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes through one synchronized handler that records the parsed form, multipart or
 * JSON body under its path, then answers login, register and ForgotPassword without a token and
 * passes every other path, with the token's user id, to Api.route. A thrown Reply sets the status
 * and JSON body, and any other runtime exception gives 400. Multipart file parts are kept in
 * memory and served under /photos/ without a token check.
 */
public class FleetServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TIMESTAMP = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    static final String[] NOTIFICATION_TYPES = {"deviceOnline", "deviceOffline", "deviceMoving",
            "deviceStopped", "deviceOverspeed", "alarm", "geofenceExit", "geofenceEnter", "ignitionOn", "ignitionOff"};

    private final HttpServer http;
    private final JsonObject state;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    int nextId = 1000;

    private FleetServer(int port, File seed) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        long days = ChronoUnit.DAYS.between(LocalDate.parse(state.remove("today").getAsString()), LocalDate.now(ZoneOffset.UTC));
        shiftTimes(state, days);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static FleetServer start(int port, File seed) throws IOException {
        return new FleetServer(port, seed);
    }

    public static void main(String[] args) throws IOException {
        FleetServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("Serving " + server.url());
    }

    /** The API's base URL, for ApiHelper. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request received on a path, as its form fields or JSON body, oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    private static void shiftTimes(JsonElement element, long days) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray())
                shiftTimes(item, days);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && TIMESTAMP.matcher(value.getAsString()).matches())
                    entry.setValue(new JsonPrimitive(LocalDateTime.parse(value.getAsString(), TIME).plusDays(days).format(TIME)));
                else
                    shiftTimes(value, days);
            }
        }
    }

    // ---------------------------------------------------------------- plumbing

    static class Reply extends RuntimeException {
        final int status;
        final String body;

        Reply(int status, String body) {
            super(body, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = readAll(exchange.getRequestBody());
            if (path.startsWith("/photos/")) {
                servePhoto(exchange, path.substring("/photos/".length()));
                return;
            }
            path = path.startsWith("/api") ? path.substring(4) : path;
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonObject request = type.startsWith("application/x-www-form-urlencoded") ? form(raw)
                    : type.startsWith("multipart/") ? multipart(raw, type)
                    : raw.length == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
            body = route(path, request, exchange.getRequestHeaders().getFirst("Authorization")).toString();
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (RuntimeException e) {
            status = 400;
            body = error("bad request: " + e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void servePhoto(HttpExchange exchange, String name) throws IOException {
        byte[] photo = photos.get(name);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (photo != null)
                out.write(photo);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static JsonObject form(byte[] raw) {
        JsonObject fields = new JsonObject();
        for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Text parts become fields; a file part is kept as bytes under the key "file:" + its name. */
    private JsonObject multipart(byte[] raw, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find())
                continue;
            String content = part.substring(split + 4, part.length() - 2);
            if (part.substring(0, split).contains("filename=")) {
                String key = UUID.randomUUID() + ".jpg";
                photos.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                fields.addProperty("file:" + name.group(1), key);
            } else {
                fields.addProperty(name.group(1), content.trim());
            }
        }
        return fields;
    }

    static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    static JsonObject flag(String key, Object value) {
        JsonObject reply = new JsonObject();
        if (value instanceof Boolean)
            reply.addProperty(key, (Boolean) value);
        else
            reply.addProperty(key, String.valueOf(value));
        return reply;
    }

    static JsonObject succesful(boolean done) {
        return flag("Succesful", done);
    }

    static JsonObject ok() {
        return flag("ok", "OK");
    }

    JsonArray list(String name) {
        if (!state.has(name))
            state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    List<JsonObject> owned(String name, int userId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : list(name))
            if (item.getAsJsonObject().get("userid").getAsInt() == userId)
                items.add(item.getAsJsonObject());
        return items;
    }

    JsonObject find(String name, String key, String id, int userId) {
        for (JsonObject item : owned(name, userId))
            if (item.get(key).getAsString().equals(id))
                return item;
        return null;
    }

    JsonObject findOrFail(String name, String key, String id, int userId) {
        JsonObject item = find(name, key, id, userId);
        if (item == null)
            throw new Reply(404, error(name + " " + id + " not found"));
        return item;
    }

    boolean remove(String name, JsonObject item) {
        return item != null && list(name).remove(item);
    }

    static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---------------------------------------------------------------- the API

    private JsonElement route(String path, JsonObject request, String token) {
        switch (path) {
            case "/login":
                return login(request);
            case "/register":
                return register(request);
            case "/ForgotPassword":
                return flag("OK", findUser(text(request, "Email")) != null ? "ok" : "not found");
        }
        if (token == null || token.isEmpty())
            throw new Reply(813, error("no access token"));
        Integer userId = tokens.get(token);
        if (userId == null)
            throw new Reply(803, error("unauthorized"));
        return Api.route(this, path, request, userId);
    }

    JsonObject findUser(String email) {
        for (JsonElement user : list("users"))
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email.trim()))
                return user.getAsJsonObject();
        return null;
    }

    private JsonElement login(JsonObject request) {
        JsonObject user = findUser(text(request, "Username"));
        if (user == null || !user.get("password").getAsString().equals(text(request, "Password")))
            throw new Reply(401, error("wrong e-mail or password"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsInt());
        JsonObject reply = new JsonObject();
        reply.addProperty("AccessToken", token);
        reply.addProperty("UserID", user.get("id").getAsInt());
        return reply;
    }

    private JsonElement register(JsonObject request) {
        if (findUser(text(request, "Email")) != null)
            return flag("ok", "An account with this e-mail already exists");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId++);
        user.addProperty("email", text(request, "Email").trim());
        user.addProperty("password", text(request, "Password"));
        user.addProperty("name", text(request, "Name"));
        user.addProperty("phone", "");
        user.addProperty("expirationtime", LocalDateTime.now(ZoneOffset.UTC).plusYears(1).format(TIME));
        user.addProperty("permission", "Standard");
        user.add("notifications", new JsonObject());
        list("users").add(user);
        return succesful(true);
    }

    String photoLink(String key) {
        return "127.0.0.1:" + http.getAddress().getPort() + "/photos/" + key;
    }
}
