// Stand-in for the app's remote API (not the real server): the in-memory state, loaded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Everything the server knows. The seed's top-level arrays ("users", "notifications", "tickets"
 * ...) are collections of JSON objects with a numeric "id"; requests read and change them through
 * the helpers below. Log-in sessions, SMS codes and tokens live only in memory. Callers hold the
 * lock (the router runs every handler synchronized on this object).
 */
public final class State {
    public static final SecureRandom RANDOM = new SecureRandom();

    /** The seed as loaded and changed since: collections and "settings". */
    public final JsonObject db;
    public final Crypto crypto;

    /** An open OTP log-in session (StartOTPSession until SendCode). */
    public static final class OtpSession {
        public final String id, guid;
        public final double number;
        public final long createdMillis = System.currentTimeMillis();

        OtpSession(String id, String guid, double number) {
            this.id = id;
            this.guid = guid;
            this.number = number;
        }
    }

    /** The last code "sent by SMS" to a mobile number. */
    public static final class SmsCode {
        public final String mobile, code;
        public final long sentMillis = System.currentTimeMillis();
        public int wrongTries;

        SmsCode(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    public final Map<String, OtpSession> otpSessions = new HashMap<>();
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** The last code sent to each mobile, kept for GET /stub/sms even after it was used. */
    public final Map<String, String> smsOutbox = new HashMap<>();
    /** Bearer token to user id. */
    public final Map<String, Long> tokens = new HashMap<>();

    public State(JsonObject seed, Crypto crypto) {
        this.db = seed;
        this.crypto = crypto;
    }

    /** Loads seed.json and app_public.pem from dir (the stubs/server folder). */
    public static State load(Path dir) throws Exception {
        try (Reader r = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            return new State(seed, new Crypto(dir.resolve("app_public.pem")));
        }
    }

    /**
     * The stubs/server folder: the system property stub.server.dir if set, else the first
     * stubs/server with a seed.json found walking up from the working directory or from where this
     * class was loaded.
     */
    public static Path locateDir() {
        String prop = System.getProperty("stub.server.dir");
        if (prop != null) return Paths.get(prop);
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(State.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (Path start : starts)
            for (Path p = start; p != null; p = p.getParent()) {
                if (Files.isRegularFile(p.resolve("seed.json")) && p.endsWith(Paths.get("stubs", "server"))) return p;
                Path c = p.resolve("stubs" + File.separator + "server");
                if (Files.isRegularFile(c.resolve("seed.json"))) return c;
            }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dstub.server.dir");
    }

    // ---- collections ----

    /** The collection (created empty if the seed has none). */
    public JsonArray list(String collection) {
        JsonElement e = db.get(collection);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            db.add(collection, e);
        }
        return e.getAsJsonArray();
    }

    /** The objects of a collection that satisfy the test. */
    public List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(collection))
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first object whose field equals value (compared as text), or null. */
    public JsonObject find(String collection, String field, Object value) {
        if (value == null) return null;
        String v = String.valueOf(value);
        for (JsonObject o : where(collection, o -> Objects.equals(str(o, field), v))) return o;
        return null;
    }

    public JsonObject byId(String collection, long id) {
        return find(collection, "id", id);
    }

    /** Adds obj with the next free numeric id and returns it. */
    public JsonObject insert(String collection, JsonObject obj) {
        long max = 0;
        for (JsonObject o : where(collection, o -> true)) max = Math.max(max, num(o, "id", 0));
        obj.addProperty("id", max + 1);
        list(collection).add(obj);
        return obj;
    }

    /** The "settings" object of the seed. */
    public JsonObject settings() {
        JsonElement e = db.get("settings");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public long setting(String name, long otherwise) {
        return num(settings(), name, otherwise);
    }

    // ---- users and tokens ----

    public JsonObject userByToken(String token) {
        if (token == null) return null;
        Long id = tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    /** Issues a new bearer token for the user. */
    public String issueToken(long userId) {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, userId);
        return token;
    }

    /** The objects of a collection that belong to the user (field "userId"). */
    public List<JsonObject> ofUser(String collection, long userId) {
        return where(collection, o -> num(o, "userId", 0) == userId);
    }

    /** Removes the objects of a collection that satisfy the test; true if any was removed. */
    public boolean remove(String collection, Predicate<JsonObject> test) {
        boolean removed = false;
        for (java.util.Iterator<JsonElement> it = list(collection).iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    // ---- JSON field helpers ----

    /** A JSON object from name/value pairs; values go through Gson (null stays null). */
    public static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2)
            o.add((String) nameValues[i], nameValues[i + 1] instanceof JsonElement ? (JsonElement) nameValues[i + 1]
                    : Router.GSON.toJsonTree(nameValues[i + 1]));
        return o;
    }

    /** A copy of the named fields of o (missing ones as null). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) out.add(f, o != null && o.has(f) ? o.get(f).deepCopy() : com.google.gson.JsonNull.INSTANCE);
        return out;
    }

    /** The array field of o as objects (empty when missing). */
    public static List<JsonObject> objects(JsonObject o, String field) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    /**
     * A seed date: "2025-03-01T09:00:00.000", "2025-03-01 09:00:00", or relative to today as
     * "today", "today+3 08:00", "today-2 18:30" (days, then an optional time of day). Null if absent.
     */
    public static java.time.LocalDateTime date(JsonObject o, String field) {
        String s = str(o, field);
        if (s == null || s.isBlank()) return null;
        s = s.trim();
        if (s.startsWith("today")) {
            String[] parts = s.substring(5).trim().split("\\s+");
            int days = 0;
            String time = "00:00";
            for (String p : parts) {
                if (p.startsWith("+") || p.startsWith("-")) days = Integer.parseInt(p.startsWith("+") ? p.substring(1) : p);
                else if (!p.isEmpty()) time = p;
            }
            return java.time.LocalDate.now().plusDays(days).atTime(java.time.LocalTime.parse(time));
        }
        return java.time.LocalDateTime.parse(s.replace(' ', 'T'));
    }

    /** The date of date(o, field) in the server's format "yyyy-MM-dd'T'HH:mm:ss", or null. */
    public static String dateText(JsonObject o, String field) {
        java.time.LocalDateTime d = date(o, field);
        return d == null ? null : d.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject o, String field, long otherwise) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return otherwise;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            try {
                return (long) e.getAsDouble();
            } catch (RuntimeException ex2) {
                return otherwise;
            }
        }
    }

    public static boolean bool(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }
}
