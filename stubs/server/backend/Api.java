// Backend replacement (test/start-command server standing in for the product's REST server): the
// base of every path-family handler. It reads GET query parameters, JSON bodies and form bodies
// into one map, checks the Auth-Token header, and always answers JSON: the bean the app reads, or
// {status_code, error, message} on failure (never an HTML error page).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Api implements HttpHandler {

    /** An error answer: HTTP status plus the app's NetExcep name. */
    public static class ApiError extends RuntimeException {
        final int status;
        final String error;

        public ApiError(int status, String error, String message) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    /** One request: method, the path below the handler's prefix, parameters, caller. */
    public static class Request {
        public HttpExchange exchange;
        public String method;
        /** Path segments after the handler's prefix, e.g. ["info", "12"]. */
        public List<String> segments = new ArrayList<>();
        public JsonObject params = new JsonObject();
        public byte[] body = new byte[0];
        public Store.User user;
        public Store.Session session;

        public String segment(int i) {
            return i < segments.size() ? segments.get(i) : null;
        }

        public long idSegment(int i) {
            try {
                return Long.parseLong(segment(i));
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad_resource_id", "bad id: " + segment(i));
            }
        }

        public boolean has(String name) {
            JsonElement e = params.get(name);
            return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
        }

        public String str(String name, String def) {
            return has(name) ? params.get(name).getAsString() : def;
        }

        public long lng(String name, long def) {
            try {
                return has(name) ? params.get(name).getAsLong() : def;
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad_api_query_param", "bad number: " + name);
            }
        }

        /** true/false, or 1/0 as BaseHttpCall sends booleans in queries. */
        public boolean bool(String name, boolean def) {
            if (!has(name)) return def;
            String v = params.get(name).getAsString();
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }

        /** A JSON array, or a comma-separated text. */
        public List<String> list(String name) {
            List<String> out = new ArrayList<>();
            if (!has(name)) return out;
            JsonElement e = params.get(name);
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            } else {
                for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            }
            return out;
        }
    }

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    /** The handler's path prefix, e.g. "/api/v1/folder". */
    private String prefix = "";

    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /** Whether this handler's calls need a signed-in user (checked before handle). */
    protected boolean needsAuth(Request req) {
        return true;
    }

    /** Answers the request with a bean to send as JSON (or writes the answer itself and returns null). */
    protected abstract Object handle(Request req) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request req = parse(exchange);
            if (needsAuth(req)) {
                authenticate(req);
            }
            Object result = handle(req);
            if (result != null) {
                send(exchange, 200, result);
            }
        } catch (ApiError e) {
            sendError(exchange, e.status, e.error, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(exchange, 500, "server_error", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.exchange = exchange;
        req.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rest = path.length() > prefix.length() ? path.substring(prefix.length()) : "";
        for (String s : rest.split("/")) {
            if (!s.isEmpty()) req.segments.add(URLDecoder.decode(s, "UTF-8"));
        }
        addForm(req.params, exchange.getRequestURI().getRawQuery());
        req.body = readAll(exchange.getRequestBody());
        if (req.body.length > 0) {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(req.body, StandardCharsets.UTF_8);
            if (type.contains("json")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                            req.params.add(en.getKey(), en.getValue());
                        }
                    }
                } catch (RuntimeException e) {
                    throw new ApiError(400, "invalid_request_data", "body is not JSON");
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                addForm(req.params, text);
            }
        }
        return req;
    }

    private static void addForm(JsonObject params, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.addProperty(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Sets req.user from the Auth-Token header, or answers 401 authentication_failed / auth_token_expired. */
    protected void authenticate(Request req) {
        String token = req.exchange.getRequestHeaders().getFirst("Auth-Token");
        Store.Session session = store.sessionByAuthToken(token);
        if (session == null) {
            throw new ApiError(401, "authentication_failed", "not signed in");
        }
        if (session.expires_at < System.currentTimeMillis()) {
            throw new ApiError(401, "auth_token_expired", "auth token expired");
        }
        req.session = session;
        req.user = store.userById(session.user_id);
        if (req.user == null) {
            throw new ApiError(401, "authentication_failed", "user no longer exists");
        }
    }

    static void send(HttpExchange exchange, int status, Object bean) throws IOException {
        byte[] bytes = Store.GSON.toJson(bean).getBytes(StandardCharsets.UTF_8);
        sendBytes(exchange, status, "application/json; charset=utf-8", bytes);
    }

    static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static void sendError(HttpExchange exchange, int status, String error, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status_code", status);
        body.put("error", error);
        body.put("message", message);
        send(exchange, status, body);
    }

    protected static ApiError notFound(Request req) {
        return new ApiError(404, "bad_api_resource_action", "no such call: " + req.exchange.getRequestURI().getPath());
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    protected static Map<String, Object> success(Object... keyValues) {
        Map<String, Object> m = map("success", true);
        m.putAll(map(keyValues));
        return m;
    }
}
