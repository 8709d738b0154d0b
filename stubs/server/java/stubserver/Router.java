// Stand-in for the app's remote API (not the real server): the router, the request and the reply.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches "METHOD path-pattern" to a handler. A pattern is a Retrofit path such as
 * "api/v{api-version}/OnlineExam/HasStartedExam/{customerId}" (a leading slash is ignored, the
 * match is case-insensitive, a placeholder matches one path segment or part of one), optionally
 * followed by "?name&other" naming query parameters that must be present (else HTTP 400).
 */
public final class Router {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Thrown by handlers (or Req helpers) to answer with an HTTP error. */
    public static final class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One incoming request, with the values of its path placeholders and query parameters. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        private final State state;
        private JsonObject json;

        Req(String method, String path, Map<String, String> query, String body, State state) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.state = state;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long paramLong(String name) {
            return toLong(param(name), name);
        }

        public String query(String name) {
            for (Map.Entry<String, String> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }

        public long queryLong(String name, long otherwise) {
            String v = query(name);
            return v == null || v.isEmpty() ? otherwise : toLong(v, name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** The body as a JSON object (empty when there is none); HTTP 400 when it is not one. */
        public JsonObject json() {
            if (json == null) {
                if (body == null || body.isBlank()) return json = new JsonObject();
                try {
                    JsonElement e = JsonParser.parseString(body);
                    if (!e.isJsonObject()) throw new HttpError(400, "body is not a JSON object");
                    json = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    if (e instanceof HttpError) throw e;
                    throw new HttpError(400, "body is not JSON");
                }
            }
            return json;
        }

        /** The body as a JSON array (empty when there is none); HTTP 400 when it is not one. */
        public com.google.gson.JsonArray jsonArray() {
            if (body == null || body.isBlank()) return new com.google.gson.JsonArray();
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonArray()) return e.getAsJsonArray();
            } catch (RuntimeException ignored) {
            }
            throw new HttpError(400, "body is not a JSON array");
        }

        /** A numeric field of the JSON body, or otherwise when it is missing. */
        public long fieldLong(String name, long otherwise) {
            String v = field(name);
            return v == null || v.isBlank() ? otherwise : toLong(v.contains(".") ? v.substring(0, v.indexOf('.')) : v, name);
        }

        /** A string field of the JSON body, or null. */
        public String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The bearer token of the Authorization header, or null. */
        public String token() {
            String h = header("Authorization");
            if (h == null) return null;
            h = h.trim();
            if (h.regionMatches(true, 0, "Bearer ", 0, 7)) return h.substring(7).trim();
            return null;
        }

        /** The logged-in user's record; HTTP 401 without a valid token. */
        public JsonObject user() {
            JsonObject u = state.userByToken(token());
            if (u == null) throw new HttpError(401, "a valid bearer token is needed");
            return u;
        }

        /** The logged-in user's record, or null when there is no valid token. */
        public JsonObject userOrNull() {
            return state.userByToken(token());
        }

        private static long toLong(String v, String name) {
            try {
                return Long.parseLong(v);
            } catch (RuntimeException e) {
                throw new HttpError(400, name + " is not a number");
            }
        }
    }

    /** What a handler answers: an HTTP status, a content type and the body bytes. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** HTTP 200 with the WebResponse envelope {result, status: 200, message: null}. */
        public static Reply ok(Object result) {
            return envelope(200, 200, result, null);
        }

        /** HTTP 200 with an envelope that carries the server's own error status and message. */
        public static Reply refuse(int status, String message) {
            return envelope(200, status, null, message);
        }

        public static Reply envelope(int httpStatus, int status, Object result, String message) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result", result);
            m.put("status", status);
            m.put("message", message);
            return json(httpStatus, m);
        }

        /** The object itself as JSON, for endpoints whose Retrofit type is not WebResponse. */
        public static Reply bare(Object value) {
            return json(200, value);
        }

        public static Reply json(int httpStatus, Object value) {
            return new Reply(httpStatus, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int httpStatus, String text) {
            return new Reply(httpStatus, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String method;
        final String pattern;
        final Pattern regex;
        final List<String> names;
        final List<String> requiredQuery;
        final Handler handler;

        Route(String method, String pattern, Pattern regex, List<String> names, List<String> requiredQuery, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.regex = regex;
            this.names = names;
            this.requiredQuery = requiredQuery;
            this.handler = handler;
        }
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}/]+)}");
    private final List<Route> routes = new ArrayList<>();
    private final State state;

    public Router(State state) {
        this.state = state;
    }

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router add(String method, String pattern, Handler handler) {
        String path = pattern, q = "";
        int mark = pattern.indexOf('?');
        if (mark >= 0) {
            path = pattern.substring(0, mark);
            q = pattern.substring(mark + 1);
        }
        path = trimSlashes(path);
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = PLACEHOLDER.matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        List<String> required = new ArrayList<>();
        for (String s : q.split("&")) if (!s.isBlank()) required.add(s.trim());
        routes.add(new Route(method.toUpperCase(Locale.ROOT), method + " " + pattern,
                Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE), names, required, handler));
        return this;
    }

    /** The registered patterns, "METHOD path", in order. */
    public List<String> patterns() {
        List<String> out = new ArrayList<>();
        for (Route r : routes) out.add(r.pattern);
        return out;
    }

    void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = trimSlashes(ex.getRequestURI().getRawPath());
        Reply reply;
        try {
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(method, path, query, ex, body);
        } catch (HttpError e) {
            reply = Reply.envelope(e.status, e.status, null, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, 500, null, String.valueOf(e));
        }
        System.out.println("[stub] " + method + " /" + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (method.equals("HEAD") || reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(String method, String path, Map<String, String> query, HttpExchange ex, String body) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.regex.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            Req req = new Req(method, path, query, body, state);
            for (int i = 0; i < r.names.size(); i++)
                req.params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            for (String q : r.requiredQuery)
                if (req.query(q) == null) throw new HttpError(400, "query parameter " + q + " is missing");
            synchronized (state) {
                return r.handler.handle(req);
            }
        }
        throw pathKnown ? new HttpError(405, "method not allowed") : new HttpError(404, "no such endpoint");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String trimSlashes(String p) {
        int a = 0, b = p.length();
        while (a < b && p.charAt(a) == '/') a++;
        while (b > a && p.charAt(b - 1) == '/') b--;
        return p.substring(a, b);
    }
}
