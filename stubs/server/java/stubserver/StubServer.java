// Stand-in for the app's remote API (not the real server): start-up, routes and handlers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/**
 * A small HTTP server that answers the app's Retrofit calls from in-memory state loaded from
 * stubs/server/seed.json. Run main() alone, or call start(port) / stop() from a test.
 */
public final class StubServer {
    public static final String API_URL_PROPERTY = "app.api.url";
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8089/";
    static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    static final String WRONG_CODE = "کد وارد شده صحیح نیست";
    static final String CODE_EXPIRED = "کد تایید منقضی شده است؛ دوباره درخواست کد دهید";
    static final String WRONG_MOBILE = "شماره موبایل وارد شده صحیح نیست";

    private static StubServer running;

    private final State state;
    private final Router router;
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(State state) {
        this.state = state;
        this.router = routes(new Router(state));
    }

    // ---- start and stop ----

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) throws Exception {
        return start(port, State.locateDir());
    }

    /** Like start(port), with seed.json and app_public.pem read from dir. */
    public static synchronized String start(int port, Path dir) throws Exception {
        stop();
        StubServer s = new StubServer(State.load(dir));
        s.listen(port);
        running = s;
        return s.baseUrl();
    }

    /** Stops the server started by start(), if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized StubServer current() {
        return running;
    }

    /** The last SMS code sent to the mobile by the running server, or null. */
    public static synchronized String lastSmsCode(String mobile) {
        if (running == null) return null;
        synchronized (running.state) {
            return running.state.smsOutbox.get(mobile);
        }
    }

    public void listen(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", router::dispatch);
        http.start();
    }

    public void close() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public Router router() {
        return router;
    }

    /** Runs the server alone on the port of -Dapp.api.url (default 8089) until killed. */
    public static void main(String[] args) throws Exception {
        URI url = URI.create(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL));
        int port = url.getPort() < 0 ? 80 : url.getPort();
        String base = start(port);
        System.out.println("[stub] stand-in for the app's remote API listening on " + base);
        System.out.println("[stub] SMS codes: GET " + base + "stub/sms?phone=<mobile>");
        Thread.currentThread().join();
    }

    // ---- routes ----

    private Router routes(Router r) {
        // stand-in only
        r.get("stub/sms?phone", this::lastSms);
        // AuthorizationApi
        r.get("api/v{api-version}/Authorization/StartOTPSession", this::startOtpSession);
        r.post("api/v{api-version}/Authorization/SendCode", this::sendCode);
        r.post("api/v{api-version}/Authorization/ConfirmSms", this::confirmSms);
        r.get("api/v{api-version}/Authorization/GetBaseUserInfo", q -> Reply.ok(userDto(q.user())));
        r.get("api/v{api-version}/Authorization/GetUserStatus", q -> Reply.ok(userStatus(q.user())));
        r.post("api/v{api-version}/Authorization/RegisterDeviceToken", this::registerDeviceToken);
        r.get("api/v{api-version}/Authorization/GetDateTime", q -> Reply.ok(now()));
        r.post("api/v{api-version}/Authorization/Logout", this::logout);
        // OnlineExamApi
        r.get("api/v{api-version}/OnlineExam/GetDateTime", q -> Reply.ok(now()));
        r.get("api/v{api-version}/OnlineExam/HasStartedExam/{customerId}", this::hasStartedExam);
        // GeneralApi, NotificationApi, TicketApi
        r.get("api/v{api-version}/Notification/GetTopics", q -> Reply.ok(topics(q.userOrNull())));
        r.get("api/v{api-version}/Notification/UserNotification", this::userNotification);
        r.get("api/v1/Ticket/GetUnreadTicketById/{userId}", this::unreadTickets);
        // the dashboard, the tabs and the screens they open
        new Learning(state).routes(r);
        new Planning(state).routes(r);
        Account account = new Account(state);
        account.routes(r);
        new Payment(state, account).routes(r);
        new Profile(state).routes(r);
        new SelfExams(state).routes(r);
        new Reading(state).routes(r);
        new Library(state).routes(r);
        new Videos(state, account).routes(r);
        new OnlineExams(state, account).routes(r);
        return r;
    }

    // ---- log-in ----

    private Reply lastSms(Req q) {
        String code = state.smsOutbox.get(normalizeMobile(q.query("phone")));
        return code == null ? Reply.text(404, "no SMS sent to this number") : Reply.text(200, code);
    }

    private Reply startOtpSession(Req q) {
        String guid = q.header("guid");
        if (guid == null || guid.isBlank() || !state.crypto.verifyApp(guid, q.header("signature")))
            throw new HttpError(401, "bad signature");
        expireOtpSessions();
        State.OtpSession s = new State.OtpSession(UUID.randomUUID().toString(), guid, 2 + State.RANDOM.nextInt(8));
        state.otpSessions.put(s.id, s);
        JsonObject dto = new JsonObject();
        dto.addProperty("key", state.crypto.serverPublicPem());
        dto.addProperty("number", s.number);
        dto.addProperty("otpSessionId", s.id);
        return Reply.bare(dto);
    }

    private Reply sendCode(Req q) {
        String guid = q.header("guid"), sessionId = q.header("otpSessionId");
        String otpCode = q.field("otpCode");
        if (otpCode == null || !state.crypto.verifyApp(otpCode + "#" + guid + "#" + sessionId, q.header("signature")))
            throw new HttpError(401, "bad signature");
        expireOtpSessions();
        State.OtpSession s = sessionId == null ? null : state.otpSessions.get(sessionId);
        if (s == null || !s.guid.equals(guid)) throw new HttpError(401, "no such OTP session");
        String plain = state.crypto.decrypt(otpCode);
        int hash = plain == null ? -1 : plain.lastIndexOf('#');
        if (hash < 0) throw new HttpError(400, "otpCode cannot be decrypted");
        double proof;
        try {
            proof = Double.parseDouble(plain.substring(hash + 1).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "otpCode has no number");
        }
        double expected = Math.pow(s.number, 1.5);
        if (Math.abs(proof - expected) > 1e-6 * Math.max(1, expected)) throw new HttpError(401, "wrong session number");
        String mobile = normalizeMobile(plain.substring(0, hash));
        if (!isMobile(mobile)) throw new HttpError(400, WRONG_MOBILE);
        state.otpSessions.remove(s.id);
        String code = String.valueOf(1000 + State.RANDOM.nextInt(9000));
        state.smsCodes.put(mobile, new State.SmsCode(mobile, code));
        state.smsOutbox.put(mobile, code);
        // No SMS is sent from here: the code is only printed to standard output and kept in
        // smsOutbox, which lastSmsCode and GET stub/sms read even after the code has been used.
        System.out.println("[stub] SMS to " + mobile + ": code " + code);
        JsonObject hello = new JsonObject();
        hello.addProperty("waitDuration", state.setting("smsWaitSeconds", 120));
        return Reply.bare(hello);
    }

    private Reply confirmSms(Req q) {
        String mobile = normalizeMobile(q.field("phoneNumber"));
        String code = q.field("confirmCode");
        code = code == null ? "" : toAsciiDigits(code).trim();
        if (!isMobile(mobile)) return Reply.refuse(400, WRONG_MOBILE);
        State.SmsCode sent = state.smsCodes.get(mobile);
        if (sent == null) return Reply.refuse(400, WRONG_CODE);
        long lifetime = state.setting("smsCodeLifetimeSeconds", 300) * 1000;
        if (System.currentTimeMillis() - sent.sentMillis > lifetime
                || sent.wrongTries >= state.setting("smsMaxWrongTries", 5)) {
            state.smsCodes.remove(mobile);
            return Reply.refuse(400, CODE_EXPIRED);
        }
        if (!sent.code.equals(code)) {
            sent.wrongTries++;
            return Reply.refuse(400, WRONG_CODE);
        }
        state.smsCodes.remove(mobile);
        JsonObject user = state.find("users", "mobileNumber", mobile);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("firstName", "کاربر");
            user.addProperty("lastName", "جدید");
            user.addProperty("mobileNumber", mobile);
            user.addProperty("gradeFieldId", 0);
            user.add("avatarImgUrl", null);
            user.addProperty("registerDate", now());
            user.addProperty("statusCode", 1);
            user.addProperty("starCount", 0);
            state.insert("users", user);
        }
        long userId = State.num(user, "id", 0);
        String imei = q.field("imei");
        JsonObject device = new JsonObject();
        device.addProperty("userId", userId);
        device.addProperty("imei", imei);
        device.addProperty("deviceName", q.field("deviceName"));
        device.addProperty("loginDate", now());
        state.insert("devices", device);

        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", state.issueToken(userId));
        auth.addProperty("tokenType", "Bearer");
        auth.addProperty("userName", mobile);
        auth.addProperty("id", String.valueOf(userId));
        auth.addProperty("statusCode", isNew ? 1 : State.num(user, "statusCode", 0));
        auth.addProperty("mobileNumber", mobile);
        auth.addProperty("imei", imei);
        return Reply.ok(auth);
    }

    private Reply logout(Req q) {
        q.user();
        state.tokens.remove(q.token());
        return Reply.ok(true);
    }

    private Reply registerDeviceToken(Req q) {
        JsonObject user = q.user();
        long userId = ownId(user, parseLong(q.field("userId")));
        String key = q.field("notificationKey");
        if (key == null || key.isBlank()) return Reply.envelope(200, 400, false, "notificationKey is empty");
        JsonObject stored = null;
        for (JsonObject t : state.where("deviceTokens", t -> State.num(t, "userId", 0) == userId)) stored = t;
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("userId", userId);
            state.insert("deviceTokens", stored);
        }
        stored.addProperty("notificationKey", key);
        stored.addProperty("updateDate", now());
        return Reply.ok(true);
    }

    // ---- user ----

    /** The User DTO of a user record, with grade and field names looked up. */
    JsonObject userDto(JsonObject u) {
        JsonObject gf = state.byId("gradeFields", State.num(u, "gradeFieldId", 0));
        JsonObject grade = gf == null ? null : state.byId("grades", State.num(gf, "gradeId", 0));
        JsonObject field = gf == null ? null : state.byId("fields", State.num(gf, "fieldId", 0));
        JsonObject dto = new JsonObject();
        dto.addProperty("id", State.num(u, "id", 0));
        dto.addProperty("firstName", State.str(u, "firstName"));
        dto.addProperty("lastName", State.str(u, "lastName"));
        dto.addProperty("mobileNumber", State.str(u, "mobileNumber"));
        dto.addProperty("gradeFieldId", gf == null ? 0 : State.num(gf, "id", 0));
        dto.addProperty("gradeId", grade == null ? 0 : State.num(grade, "id", 0));
        dto.addProperty("fieldId", field == null ? 0 : State.num(field, "id", 0));
        dto.addProperty("gradeName", grade == null ? null : State.str(grade, "name"));
        dto.addProperty("fieldName", field == null ? null : State.str(field, "name"));
        dto.addProperty("avatarImgUrl", State.str(u, "avatarImgUrl"));
        dto.addProperty("starCount", u.has("starCount") && !u.get("starCount").isJsonNull() ? State.num(u, "starCount", 0) : null);
        return dto;
    }

    /** The UserStatusModel of a user. The app's class has no fields (it only passes the reply on),
     *  so these are extras: whether the profile is complete enough to go on. */
    JsonObject userStatus(JsonObject u) {
        boolean hasName = notBlank(State.str(u, "firstName")) && notBlank(State.str(u, "lastName"));
        boolean hasGrade = State.num(u, "gradeFieldId", 0) > 0;
        JsonObject dto = new JsonObject();
        dto.addProperty("userId", State.num(u, "id", 0));
        dto.addProperty("hasGradeField", hasGrade);
        dto.addProperty("isCompleteProfile", hasName && hasGrade);
        dto.addProperty("statusCode", hasGrade ? 0 : 1);
        return dto;
    }

    private Reply hasStartedExam(Req q) {
        long customerId = ownId(q.user(), q.paramLong("customerId"));
        JsonObject started = null;
        for (JsonObject p : state.where("examParticipations",
                p -> State.num(p, "customerId", 0) == customerId && p.has("startDate") && !State.bool(p, "finished")))
            started = p;
        JsonObject dto = new JsonObject();
        dto.addProperty("resultStatus", started != null);
        dto.addProperty("examId", started == null ? null : State.num(started, "examId", 0));
        return Reply.ok(dto);
    }

    // ---- notifications and tickets ----

    /** FCM topics: the general ones from settings, plus the user's grade, field and grade-field. */
    List<String> topics(JsonObject user) {
        List<String> out = new ArrayList<>();
        JsonArray general = state.settings().getAsJsonArray("notificationTopics");
        if (general != null) general.forEach(e -> out.add(e.getAsString()));
        JsonObject gf = user == null ? null : state.byId("gradeFields", State.num(user, "gradeFieldId", 0));
        if (gf != null) {
            out.add("grade_" + State.num(gf, "gradeId", 0));
            out.add("field_" + State.num(gf, "fieldId", 0));
            out.add("gradeField_" + State.num(gf, "id", 0));
        }
        return out;
    }

    private Reply userNotification(Req q) {
        JsonObject user = q.user();
        long userId = ownId(user, parseLong(q.query("userId")));
        long gradeFieldId = q.queryLong("gradeFieldId", State.num(user, "gradeFieldId", 0));
        String mobile = notBlank(q.query("mobileNumber")) ? normalizeMobile(q.query("mobileNumber")) : State.str(user, "mobileNumber");
        List<JsonObject> list = state.where("notifications", n ->
                (State.num(n, "userId", 0) == 0 || State.num(n, "userId", 0) == userId)
                        && (State.num(n, "gradeFieldId", 0) == 0 || State.num(n, "gradeFieldId", 0) == gradeFieldId)
                        && (!notBlank(State.str(n, "mobileNumber")) || State.str(n, "mobileNumber").equals(mobile)));
        list.sort(Comparator.comparing((JsonObject n) -> String.valueOf(State.str(n, "createDate"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list) {
            JsonObject dto = new JsonObject();
            dto.addProperty("title", State.str(n, "title"));
            dto.addProperty("message", State.str(n, "message"));
            dto.addProperty("createDate", State.str(n, "createDate"));
            out.add(dto);
        }
        return Reply.ok(out);
    }

    private Reply unreadTickets(Req q) {
        long userId = ownId(q.user(), q.paramLong("userId"));
        int unread = 0;
        for (JsonObject t : state.where("tickets", t -> State.num(t, "createUserId", 0) == userId)) {
            JsonArray messages = t.getAsJsonArray("messages");
            if (messages != null)
                for (var m : messages)
                    if (State.bool(m.getAsJsonObject(), "fromOperator") && !State.bool(m.getAsJsonObject(), "isRead")) unread++;
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("hasTicket", unread > 0);
        dto.addProperty("countMessage", unread);
        return Reply.ok(dto);
    }

    // ---- helpers ----

    private void expireOtpSessions() {
        long limit = System.currentTimeMillis() - state.setting("otpSessionLifetimeSeconds", 600) * 1000;
        state.otpSessions.values().removeIf(s -> s.createdMillis < limit);
    }

    static String now() {
        return LocalDateTime.now().format(SERVER_TIME);
    }

    /** The id a request asks about: the logged-in user's own (a missing or non-positive id means
     *  the caller's); HTTP 403 for someone else's. */
    static long ownId(JsonObject user, Long requested) {
        long own = State.num(user, "id", 0);
        if (requested == null || requested <= 0 || requested == own) return own;
        throw new HttpError(403, "not your data");
    }

    static Long parseLong(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "not a number: " + s);
        }
    }

    static boolean notBlank(String s) {
        return s != null && !s.isBlank();
    }

    static String toAsciiDigits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= '۰' && c <= '۹') c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + (c - '٠'));
            b.append(c);
        }
        return b.toString();
    }

    static String normalizeMobile(String s) {
        return s == null ? "" : toAsciiDigits(s).trim();
    }

    /** An Iranian mobile number: 11 digits starting 09. */
    static boolean isMobile(String s) {
        return s != null && s.matches("09\\d{9}");
    }
}
