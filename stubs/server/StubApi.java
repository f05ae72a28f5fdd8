// Stand-in for the app's backend API (not available): the endpoints under
// https://127.0.0.1:<port>/<R.string.path>/v1/, named by the app's own string resources
// (src/main/res/values/strings_api.xml), answering in the shapes the app reads (an envelope
// {code, msg, result}; code 0 is success). Request bodies that carry a "mask" header are unmasked
// with the key from its sixth character on; every answer is masked under a fresh "mask" header with
// the key from its seventh character on (lib.util.Crypto, the app's own scheme). Its data are
// servers.json (the locations) and content.json (the other answers); the tokens it issues are kept in
// <dir>/tokens.txt, and feedback uploads in <dir>/feedback/<n>/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lib.util.Crypto;

/**
 * Routes each request by the path after the prefix to an endpoint name, refuses the four endpoints
 * that need a token unless the Bearer or token header holds one it issued, and lets answer build
 * the result. Every answer, errors included, goes through reply as a masked envelope; an exception
 * is turned into a 500 reply carrying its text, and each exchange is logged and then closed. The
 * token set is shared across threads and only grows, each new token also appended to the token
 * file. use and smart connect skip the request's blocked_ips and answer with the first server left
 * in the chosen city, while version serves the servers' pages unmasked.
 */
final class StubApi implements HttpHandler {

    private final String prefix;
    /** Endpoint path (after the prefix) to the name of the string resource that holds it. */
    private final Map<String, String> endpoints = new HashMap<>();
    private final JsonObject servers;
    private final JsonObject content;
    private final File tokenFile;
    private final File feedbackDir;
    private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final AtomicInteger feedbackCount = new AtomicInteger();

    StubApi(Map<String, String> strings, JsonObject servers, JsonObject content, File dir) throws IOException {
        this.prefix = "/" + strings.get("path") + "/v1/";
        for (String name : new String[]{"token_unlogin_url", "admin_check_url", "server_list_v4",
                "use_url", "smart_connect_url", "update_url", "get_announcement_url", "get_marquee_url",
                "setting_url", "setting_urlpath", "gift_url", "admin_parse_ip", "feedback_url"}) {
            endpoints.put(strings.get(name), name);
        }
        this.servers = servers;
        this.content = content;
        this.tokenFile = new File(dir, "tokens.txt");
        this.feedbackDir = new File(dir, "feedback");
        if (tokenFile.isFile()) {
            for (String line : Files.readAllLines(tokenFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    tokens.add(line);
                }
            }
        }
    }

    String prefix() {
        return prefix;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = endpoints.get(path.substring(prefix.length()));
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (endpoint == null) {
                reply(exchange, 404, 404, "no such endpoint", JsonNull.INSTANCE);
            } else if (needsToken(endpoint) && !tokens.contains(token(exchange))) {
                reply(exchange, 401, 401, "token is invalid", JsonNull.INSTANCE);
            } else {
                answer(exchange, endpoint, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, 500, String.valueOf(e), JsonNull.INSTANCE);
        } finally {
            System.out.println("stub API: " + exchange.getRequestMethod() + " " + path + " -> "
                    + exchange.getResponseCode());
            exchange.close();
        }
    }

    private static boolean needsToken(String endpoint) {
        switch (endpoint) {
            case "server_list_v4":
            case "use_url":
            case "smart_connect_url":
            case "feedback_url":
                return true;
            default:
                return false;
        }
    }

    private static String token(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            return authorization.substring("Bearer ".length());
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        return token == null ? "" : token;
    }

    private void answer(HttpExchange exchange, String endpoint, byte[] body) throws IOException {
        switch (endpoint) {
            case "token_unlogin_url": {
                JsonObject request = jsonBody(exchange, body);
                if (!request.has("dev_id")) {
                    reply(exchange, 200, 10001, "dev_id is missing", JsonNull.INSTANCE);
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                Files.write(tokenFile.toPath(), (token + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                JsonObject result = new JsonObject();
                result.addProperty("token", token);
                ok(exchange, result);
                return;
            }
            case "admin_check_url":
                ok(exchange, new JsonObject());
                return;
            case "server_list_v4":
                ok(exchange, serverList());
                return;
            case "use_url": {
                JsonObject request = jsonBody(exchange, body);
                String location = request.has("location_id") ? request.get("location_id").getAsString() : "";
                JsonObject city = null;
                JsonObject country = null;
                for (JsonElement c : servers.getAsJsonArray("locations")) {
                    for (JsonElement t : c.getAsJsonObject().getAsJsonArray("cities")) {
                        if (t.getAsJsonObject().get("uuid").getAsString().equals(location)) {
                            country = c.getAsJsonObject();
                            city = t.getAsJsonObject();
                        }
                    }
                }
                if (city == null) {
                    reply(exchange, 200, 404, "no such location: " + location, JsonNull.INSTANCE);
                    return;
                }
                // as smart connect: only a city open to the user's type (the app's 404 answer: choose another)
                if (!hasUserType(city, header(exchange, "vip-level", "free"))) {
                    reply(exchange, 200, 404, "location not open to this user: " + location, JsonNull.INSTANCE);
                    return;
                }
                connect(exchange, country, city, blocked(request));
                return;
            }
            case "smart_connect_url": {
                JsonObject request = jsonBody(exchange, body);
                Set<String> blocked = blocked(request);
                String userType = header(exchange, "vip-level", "free");
                // the first location open to the user's type that still has a server not tried
                for (JsonElement c : servers.getAsJsonArray("locations")) {
                    for (JsonElement t : c.getAsJsonObject().getAsJsonArray("cities")) {
                        JsonObject city = t.getAsJsonObject();
                        if (!isSpecial(city) && hasUserType(city, userType) && freeIp(city, blocked) != null) {
                            connect(exchange, c.getAsJsonObject(), city, blocked);
                            return;
                        }
                    }
                }
                reply(exchange, 200, 10042, "no server left to try", JsonNull.INSTANCE);
                return;
            }
            case "update_url": {
                JsonObject update = content.getAsJsonObject("update");
                String latest = update.get("latest").getAsString();
                boolean newest = latest.equals(header(exchange, "app-ver", ""));
                JsonObject result = new JsonObject();
                result.addProperty("newest", newest);
                result.addProperty("latest", latest);
                result.addProperty("update", newest ? "ok" : "update");
                result.add("contents", newest ? new JsonArray() : update.getAsJsonArray("contents"));
                ok(exchange, result);
                return;
            }
            case "get_announcement_url":
                ok(exchange, content.get("announcement"));
                return;
            case "get_marquee_url":
                ok(exchange, content.get("marquee"));
                return;
            case "setting_url":
                ok(exchange, content.get("settings"));
                return;
            case "setting_urlpath":
                ok(exchange, content.get("urls"));
                return;
            case "gift_url":
                ok(exchange, content.get("gift"));
                return;
            case "admin_parse_ip": {
                JsonObject result = new JsonObject();
                result.addProperty("country_code", content.get("ip_country").getAsString());
                result.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                ok(exchange, result);
                return;
            }
            case "feedback_url":
                storeFeedback(exchange, body);
                ok(exchange, new JsonObject());
                return;
            default:
                reply(exchange, 404, 404, "no such endpoint", JsonNull.INSTANCE);
        }
    }

    /** Each listed server's version page. */
    void version(HttpExchange exchange) throws IOException {
        try {
            readAll(exchange.getRequestBody());
            JsonObject result = new JsonObject();
            result.addProperty("version", content.get("version").getAsString());
            byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** The location pools the app reads: all, free, special and special_free. */
    private JsonObject serverList() {
        JsonObject result = new JsonObject();
        String[] pools = {"all", "free", "special", "special_free"};
        for (String pool : pools) {
            JsonArray countries = new JsonArray();
            for (JsonElement c : servers.getAsJsonArray("locations")) {
                JsonObject country = c.getAsJsonObject();
                JsonArray cities = new JsonArray();
                for (JsonElement t : country.getAsJsonArray("cities")) {
                    JsonObject city = t.getAsJsonObject();
                    boolean inPool = pool.startsWith("special") == isSpecial(city)
                            && (!pool.endsWith("free") || hasUserType(city, "free"));
                    if (inPool) {
                        JsonObject listed = new JsonObject();
                        for (String key : new String[]{"uuid", "name", "ip", "user_types", "tags"}) {
                            listed.add(key, city.get(key));
                        }
                        cities.add(listed);
                    }
                }
                if (cities.size() > 0) {
                    JsonObject listed = new JsonObject();
                    listed.add("country_code", country.get("country_code"));
                    listed.add("name", country.get("name"));
                    listed.add("cities", cities);
                    countries.add(listed);
                }
            }
            result.add(pool, countries);
        }
        return result;
    }

    /** Answers a connect with the profile of the city's first server that is not blocked. */
    private void connect(HttpExchange exchange, JsonObject country, JsonObject city, Set<String> blocked)
            throws IOException {
        String ip = freeIp(city, blocked);
        if (ip == null) {
            reply(exchange, 200, 10042, "no server left to try", JsonNull.INSTANCE);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", 0);
        result.addProperty("ip", ip);
        result.add("city_name", city.get("name"));
        result.add("country_name", country.get("name"));
        result.add("country_code", country.get("country_code"));
        result.add("city_uuid", city.get("uuid"));
        result.add("port", city.get("port"));
        result.add("pwd", city.get("pwd"));
        result.add("encryptionMethod", city.get("encryptionMethod"));
        result.addProperty("account_id", Math.abs(ip.hashCode()));
        result.add("heartbeat", servers.get("heartbeat"));
        result.add("timeout", servers.get("timeout"));
        result.addProperty("ass_way", "");
        result.add("options", new JsonArray());
        ok(exchange, result);
    }

    private static String freeIp(JsonObject city, Set<String> blocked) {
        for (JsonElement ip : city.getAsJsonArray("ip")) {
            if (!blocked.contains(ip.getAsString())) {
                return ip.getAsString();
            }
        }
        return null;
    }

    private static boolean isSpecial(JsonObject city) {
        return city.has("special") && city.get("special").getAsBoolean();
    }

    private static boolean hasUserType(JsonObject city, String userType) {
        for (JsonElement type : city.getAsJsonArray("user_types")) {
            if (type.getAsString().equals(userType)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> blocked(JsonObject request) {
        Set<String> blocked = new java.util.HashSet<>();
        if (request.has("blocked_ips")) {
            for (JsonElement ip : request.getAsJsonArray("blocked_ips")) {
                blocked.add(ip.getAsString());
            }
        }
        return blocked;
    }

    private static String header(HttpExchange exchange, String name, String fallback) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? fallback : value;
    }

    /** The JSON body, unmasked with the key of the request's mask header when it has one. */
    private static JsonObject jsonBody(HttpExchange exchange, byte[] body) {
        String mask = exchange.getRequestHeaders().getFirst("mask");
        if (mask != null && mask.length() >= 6) {
            body = Crypto.decrypt(mask.substring(5), body);
        }
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void ok(HttpExchange exchange, JsonElement result) throws IOException {
        reply(exchange, 200, 0, "ok", result);
    }

    /** Sends the envelope {code, msg, result}, masked under a fresh mask header. */
    private static void reply(HttpExchange exchange, int status, int code, String msg, JsonElement result)
            throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("result", result);
        String mask = UUID.randomUUID().toString();
        byte[] bytes = Crypto.encrypt(mask.substring(6), envelope.toString().getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("mask", mask);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an upload: its fields in fields.txt and each file under its part name. */
    private void storeFeedback(HttpExchange exchange, byte[] body) throws IOException {
        File dir = new File(feedbackDir, String.valueOf(feedbackCount.incrementAndGet()));
        while (dir.exists()) {
            dir = new File(feedbackDir, String.valueOf(feedbackCount.incrementAndGet()));
        }
        if (!dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String type = header(exchange, "Content-Type", "");
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (Part part : Part.split(body, boundary)) {
                if (part.filename == null) {
                    fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                } else {
                    String name = (part.name + "-" + part.filename).replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(new File(dir, name).toPath(), part.data);
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
        }
        Files.write(new File(dir, "fields.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name;
        String filename;
        byte[] data;

        static java.util.List<Part> split(byte[] body, String boundary) {
            java.util.List<Part> parts = new java.util.ArrayList<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0) {
                    break;
                }
                byte[] separator = {'\r', '\n', '\r', '\n'};
                int headersEnd = indexOf(body, separator, headersStart);
                if (headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = attribute(headers, "name");
                part.filename = attribute(headers, "filename");
                int dataStart = headersEnd + separator.length;
                int dataEnd = next - 2; // the CRLF before the delimiter
                part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                parts.add(part);
                start = next;
            }
            return parts;
        }

        private static String attribute(String headers, String key) {
            String marker = " " + key + "=\"";
            int at = headers.indexOf(marker);
            if (at < 0) {
                marker = ";" + key + "=\"";
                at = headers.indexOf(marker);
            }
            if (at < 0) {
                return null;
            }
            int from = at + marker.length();
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
