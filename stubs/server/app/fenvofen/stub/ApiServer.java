/*
 * Stand-in for the FenvoFen backend API (the real server can't be had). Written from the app's own
 * client code (utils/ApiInterface, utils/CustomJsonDeserializer, the result and model classes):
 * POST <base>/<path> with a flat JSON body of strings, answered with the envelope
 * {"result","message","data"} where "data" is a JSON text carried as a string. In-memory state only;
 * read-only content (news, categories, fun items, schools) comes from content.json. The images
 * that content names (<base>/assets/...) are all answered with placeholder.png, in this folder.
 * Plain JDK HttpServer + Gson, bound to 127.0.0.1.
 */
package app.fenvofen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ApiServer {

    /** This folder, from the project root (the working directory of the tests and the start). */
    static final String DIR = "stubs/server/app/fenvofen/stub/";

    /** Where user avatars given as bare file names are served from (the app's own signup prefix). */
    static final String AVATAR_BASE = "https://assets.example/avatars/";
    static final String DEFAULT_AVATAR = AVATAR_BASE + "default.jpg";

    /** An error answer: result "ko" with this message. */
    static class Ko extends RuntimeException {
        Ko(String message) { super(message); }
    }

    /** A success answer: message and the data text. */
    static class Res {
        final String message;
        final String data;
        Res(String message, String data) { this.message = message; this.data = data; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Function<JsonObject, Res>> routes = new HashMap<>();
    /** E-mails and SMS the real server would send: {recipient, text}. */
    public final List<String[]> outbox = new ArrayList<>();
    final JsonObject content;
    final Users users;
    final Ugc ugc;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        content = loadContent(getBaseUrl());
        users = new Users(this);
        ugc = new Ugc(this);
        byte[] image = Files.readAllBytes(Paths.get(DIR, "placeholder.png"));
        http.createContext("/public/", this::exchange);
        http.createContext("/public/assets/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, image.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(image);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the given port (0 = a free one). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
    }

    public static ApiServer start() {
        return start(0);
    }

    /** Base URL for the app's "api.url" property, e.g. http://127.0.0.1:PORT/public/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/public/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    /**
     * Read-only content: file path from "stub.content", else the classpath copy. Image addresses in
     * it are relative to the base URL ("assets/...") and get it in front.
     */
    static JsonObject loadContent(String base) throws IOException {
        Path file = Paths.get(System.getProperty("stub.content", DIR + "content.json"));
        String text;
        if (Files.exists(file)) {
            text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = ApiServer.class.getResourceAsStream("content.json")) {
                if (in == null) {
                    throw new IOException("content file not found: " + file.toAbsolutePath());
                }
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return JsonParser.parseString(text.replace("\"assets/", "\"" + base + "assets/")).getAsJsonObject();
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/public/".length());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String out;
        int status = 200;
        if (path.equals("user/get_test_text/getTestText.php")) {
            out = "[\"" + getBaseUrl() + "\"]";
        } else if (path.startsWith("news/page/") && "GET".equals(ex.getRequestMethod())) {
            out = ugc.articlePage(path.substring("news/page/".length()));
            if (out == null) {
                status = 404;
                out = "";
            }
            send(ex, status, "text/html; charset=utf-8", out);
            return;
        } else if (!routes.containsKey(path)) {
            status = 404;
            out = envelope("ko", "Unknown endpoint: " + path, "[]");
        } else {
            JsonObject body;
            try {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                body = null;
            }
            out = body == null ? envelope("ko", "Requête invalide", "[]") : handle(path, body);
        }
        send(ex, status, "application/json; charset=utf-8", out);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs one endpoint on a parsed body and returns the full answer text (usable in-process). */
    public synchronized String handle(String path, JsonObject body) {
        Function<JsonObject, Res> route = routes.get(path);
        if (route == null) {
            return envelope("ko", "Unknown endpoint: " + path, "[]");
        }
        try {
            Res res = route.apply(body);
            return envelope("ok", res.message, res.data);
        } catch (Ko e) {
            return envelope("ko", e.getMessage(), "[]");
        }
    }

    static String envelope(String result, String message, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        o.addProperty("data", data);
        return GSON.toJson(o);
    }

    // ----- helpers shared by Users and Ugc -----

    static Res ok(JsonElement data) {
        return new Res("", GSON.toJson(data));
    }

    static Res ok() {
        return new Res("", "[]");
    }

    /** A list inside a one-element array: the deserializer keeps element [0] for non-list types. */
    static Res okWrapped(JsonArray list) {
        JsonArray outer = new JsonArray();
        outer.add(list);
        return ok(outer);
    }

    /** A JSON object from alternating keys and values (String, Number, Boolean, JsonElement). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                continue;
            }
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** A field that must be present (may be empty). */
    static String req(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) {
            throw new Ko("Champ manquant : " + key);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field that must be present and non-blank. */
    static String need(JsonObject b, String key, String message) {
        String v = req(b, key).trim();
        if (v.isEmpty()) {
            throw new Ko(message);
        }
        return v;
    }

    static String opt(JsonObject b, String key, String def) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static int num(JsonObject b, String key) {
        String v = req(b, key).trim();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Ko("Valeur invalide pour " + key + " : " + v);
        }
    }

    static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double toDouble(String v) {
        try {
            return Double.parseDouble(v.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Server time, UTC, as the app parses it. */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
