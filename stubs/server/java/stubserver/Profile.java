// Stand-in for the app's remote API (not the real server): the profile's own screens: the wallet
// (scores, rewards, ranking), the invitation code, ticket chat, grade and field change, problem reports.
package stubserver;

import static stubserver.State.date;
import static stubserver.State.dateText;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.str;
import static stubserver.Learning.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of the profile. Seed: scoreRules, userScores, rewards, tickets (messages),
 *  errorItems, errorReports, grades, fields, gradeFields, userPackages. */
final class Profile {
    private final State state;

    Profile(State state) {
        this.state = state;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        r.get(v + "Profile/GetUserScore", q -> Reply.ok(userScore(q.user())));
        r.post(v + "Profile/ApplyReward", this::applyReward);
        r.get(v + "Profile/GetTopStudents", this::topStudents);
        r.get(v + "Dashboard/GetScoreTermsAndConditions", q -> Reply.ok(obj("title", "قوانین ستاره‌ها", "text", str(state.settings(), "scoreTermsAndConditions"))));
        r.get(v + "CustomerReference/GetSelfReference", q -> Reply.ok(obj("selfReference", selfReference(q.user()))));
        r.post(v + "Ticket/InsertMessage", this::insertMessage);
        r.get(v + "Ticket/GetMessagesByTicketId/{TicketId}/{LastInsertDate}", this::messages);
        r.add("PUT", v + "Ticket/UpdateBulkMessageStatus", this::readMessages);
        r.get(v + "UserEducation/GetGrades", q -> Reply.ok(map(state.where("grades", g -> true), g -> obj("id", num(g, "id", 0), "title", str(g, "name")))));
        r.get(v + "UserEducation/GetFields?gradeId", this::fields);
        r.post(v + "Package/ChangePackageDetail", this::changePackage);
        r.get(v + "Profile/GetAvatars", q -> Reply.ok(map(state.where("avatars", a -> true), a -> obj("avatarImgUrl", str(a, "avatarImgUrl")))));
        r.post(v + "Profile/UpdateProfile", this::updateProfile);
        r.get(v + "ProblemReport/UserContentErrors/{reportType}", this::errorItems);
        r.post(v + "ProblemReport/AddErrorReport", this::addErrorReport);
    }

    private long uid(JsonObject user) {
        return num(user, "id", 0);
    }

    // ---- wallet ----

    /** Days (of the last totalDays) on which the user earned a score. */
    private long studyDays(JsonObject user, long totalDays) {
        LocalDateTime from = LocalDateTime.now().minusDays(totalDays);
        return state.ofUser("userScores", uid(user)).stream().filter(s -> num(s, "value", 0) > 0)
                .map(s -> date(s, "date")).filter(d -> d.isAfter(from)).map(LocalDateTime::toLocalDate).distinct().count();
    }

    /** Reward type 1 is a run of study days (ready when complete), the others cost stars (ready when the user has them). */
    private boolean ready(JsonObject user, JsonObject reward) {
        return num(reward, "rewardTypeId", 0) == 1 ? studyDays(user, num(reward, "totalDays", 0)) >= num(reward, "totalDays", 0)
                : num(user, "starCount", 0) >= num(reward, "score", 0);
    }

    /** UserScoreModel: the user's scores (newest first) and each reward's state. */
    private JsonObject userScore(JsonObject user) {
        List<JsonObject> scores = state.ofUser("userScores", uid(user));
        scores.sort(Comparator.comparing((JsonObject s) -> date(s, "date")).reversed());
        JsonArray rewards = new JsonArray();
        for (JsonObject reward : state.where("rewards", x -> true))
            rewards.add(obj("rewardId", num(reward, "id", 0), "rewardTypeId", num(reward, "rewardTypeId", 0), "ready", ready(user, reward),
                    "reward", obj("totalDays", num(reward, "totalDays", 0), "realDays", Math.min(studyDays(user, num(reward, "totalDays", 0)), num(reward, "totalDays", 0)),
                            "score", num(reward, "score", 0), "rewardName", str(reward, "rewardName"), "titleButton", str(reward, "titleButton"))));
        return obj("userScores", map(scores, s -> obj("scoreRuleId", num(s, "scoreRuleId", 0),
                "scoreRuleTitle", str(state.byId("scoreRules", num(s, "scoreRuleId", 0)), "title"), "scoreDate", dateText(s, "date"),
                "scoreDateName", "", "type", num(s, "value", 0) < 0 ? 1 : 0, "scoreValue", num(s, "value", 0))), "userRewardStatuses", rewards);
    }

    /** SendRewardResponse: a study-days reward gives its stars; a star reward spends them for a voucher code. */
    private Reply applyReward(Req q) {
        JsonObject user = q.user();
        JsonObject reward = state.byId("rewards", q.fieldLong("rewardId", 0));
        if (reward == null) throw new HttpError(404, "no reward " + q.field("rewardId"));
        if (!ready(user, reward)) return Reply.ok(obj("status", false, "voucherCode", null));
        long stars = num(reward, "score", 0);
        if (num(reward, "rewardTypeId", 0) == 1) {
            user.addProperty("starCount", num(user, "starCount", 0) + stars);
            state.insert("userScores", obj("userId", uid(user), "scoreRuleId", 0, "value", 0, "date", StubServer.now(), "rewardId", num(reward, "id", 0)));
            return Reply.ok(obj("status", true, "voucherCode", stars));
        }
        user.addProperty("starCount", num(user, "starCount", 0) - stars);
        state.insert("userScores", obj("userId", uid(user), "scoreRuleId", -1, "value", -stars, "date", StubServer.now()));
        String code = "GIFT" + (1000 + State.RANDOM.nextInt(9000));
        state.insert("vouchers", obj("code", code, "percent", num(reward, "voucherPercent", 0), "userId", uid(user)));
        return Reply.ok(obj("status", true, "voucherCode", code));
    }

    /** TopStudentBean: the top three by stars, and the users around the caller's rank. */
    private Reply topStudents(Req q) {
        List<JsonObject> users = state.where("users", u -> true);
        users.sort(Comparator.comparingLong((JsonObject u) -> num(u, "starCount", 0)).reversed());
        JsonArray top = new JsonArray(), range = new JsonArray();
        int mine = users.indexOf(q.user());
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i);
            JsonObject dto = obj("userId", num(u, "id", 0), "firstName", str(u, "firstName"), "lastName", str(u, "lastName"),
                    "avatarImgUrl", str(u, "avatarImgUrl"), "score", num(u, "starCount", 0), "rn", i + 1);
            if (i < 3) top.add(dto);
            if (Math.abs(i - mine) <= 2) range.add(dto);
        }
        return Reply.ok(obj("topStudents", top, "rangeStudents", range));
    }

    /** The user's invitation code: made once, from the user's id. */
    private String selfReference(JsonObject user) {
        if (!user.has("selfReference")) user.addProperty("selfReference", "G" + (10000 + uid(user)));
        return str(user, "selfReference");
    }

    // ---- ticket chat ----

    private JsonObject ownTicket(JsonObject user, long ticketId) {
        JsonObject t = state.byId("tickets", ticketId);
        if (t == null) throw new HttpError(404, "no ticket " + ticketId);
        if (num(t, "createUserId", 0) != uid(user)) throw new HttpError(403, "not your ticket");
        return t;
    }

    private static JsonObject chatDto(JsonObject m) {
        return obj("id", num(m, "id", 0), "senderId", num(m, "senderId", 0), "message", str(m, "message"));
    }

    /** ChatModel list, newest first (the app's chat is laid out reversed): the ticket's messages inserted at or after
     *  the date (the ticket's own date gives all). */
    private Reply messages(Req q) {
        JsonObject t = ownTicket(q.user(), q.paramLong("TicketId"));
        LocalDateTime since = date(obj("d", q.param("LastInsertDate")), "d");
        return Reply.ok(map(objects(t, "messages").stream().filter(m -> since == null || !date(m, "insertedDate").isBefore(since))
                .sorted(Comparator.comparingLong((JsonObject m) -> num(m, "id", 0)).reversed()).toList(), Profile::chatDto));
    }

    private Reply insertMessage(Req q) {
        JsonObject user = q.user();
        JsonObject t = ownTicket(user, q.fieldLong("ticketId", 0));
        StubServer.ownId(user, q.fieldLong("userId", 0));
        String text = q.field("text");
        if (!StubServer.notBlank(text)) return Reply.refuse(400, "متن پیام خالی است");
        long id = 1 + state.where("tickets", x -> true).stream().flatMap(x -> objects(x, "messages").stream()).mapToLong(m -> num(m, "id", 0)).max().orElse(0);
        JsonObject m = obj("id", id, "senderId", uid(user), "fromOperator", false, "isRead", true, "insertedDate", StubServer.now(), "message", text);
        t.getAsJsonArray("messages").add(m);
        t.addProperty("ticketStatus", 1);
        return Reply.ok(chatDto(m));
    }

    /** Marks the operator's messages the user has seen (status 2) as read. */
    private Reply readMessages(Req q) {
        JsonObject user = q.user();
        JsonObject t = ownTicket(user, q.fieldLong("ticketId", 0));
        for (JsonElement e : q.json().has("messages") ? q.json().getAsJsonArray("messages") : new JsonArray())
            for (JsonObject m : objects(t, "messages"))
                if (num(m, "id", 0) == num(e.getAsJsonObject(), "id", -1) && num(e.getAsJsonObject(), "status", 0) == 2)
                    m.addProperty("isRead", true);
        return Reply.ok(true);
    }

    // ---- grade and field ----

    private Reply fields(Req q) {
        long gradeId = q.queryLong("gradeId", 0);
        return Reply.ok(map(state.where("gradeFields", gf -> num(gf, "gradeId", 0) == gradeId),
                gf -> obj("id", num(gf, "fieldId", 0), "title", str(state.byId("fields", num(gf, "fieldId", 0)), "name"))));
    }

    /** Moves the user's package and the user to another grade and field (the package must be the user's and valid). */
    private Reply changePackage(Req q) {
        JsonObject user = q.user();
        JsonObject owned = state.byId("userPackages", q.fieldLong("userPackageId", 0));
        if (owned == null || num(owned, "userId", 0) != uid(user) || !State.bool(owned, "paid")) return Reply.refuse(400, "بسته‌ای برای تغییر نیست");
        long gradeId = q.fieldLong("gradeId", 0), fieldId = q.fieldLong("fieldId", 0);
        JsonObject gf = state.where("gradeFields", x -> num(x, "gradeId", 0) == gradeId && num(x, "fieldId", 0) == fieldId).stream().findFirst().orElse(null);
        if (gf == null) return Reply.refuse(400, "پایه و رشته نامعتبر است");
        JsonObject old = state.byId("packages", num(owned, "packageId", 0));
        JsonObject moved = state.where("packages", p -> num(p, "gradeId", 0) == gradeId && num(p, "fieldId", 0) == fieldId
                && num(p, "userCredit", 0) == num(old, "userCredit", -1)).stream().findFirst().orElse(null);
        if (moved == null) return Reply.refuse(400, "این اشتراک برای این پایه و رشته نیست");
        owned.addProperty("packageId", num(moved, "id", 0));
        user.addProperty("gradeFieldId", num(gf, "id", 0));
        return Reply.ok(true);
    }

    /** Saves the user's name, avatar (one of the avatars, or none) and grade and field. */
    private Reply updateProfile(Req q) {
        JsonObject user = q.user();
        String first = q.field("firstName"), last = q.field("lastName"), avatar = q.field("avatarImgUrl");
        if (!StubServer.notBlank(first) || !StubServer.notBlank(last)) return Reply.refuse(400, "نام و نام خانوادگی را وارد کنید");
        if (avatar != null && state.find("avatars", "avatarImgUrl", avatar) == null) return Reply.refuse(400, "این تصویر انتخاب‌شدنی نیست");
        long gradeId = q.fieldLong("gradeId", 0), fieldId = q.fieldLong("fieldId", 0);
        JsonObject gf = state.where("gradeFields", x -> num(x, "gradeId", 0) == gradeId && num(x, "fieldId", 0) == fieldId).stream().findFirst().orElse(null);
        if (gf == null) return Reply.refuse(400, "پایه و رشته نامعتبر است");
        user.addProperty("firstName", first.trim());
        user.addProperty("lastName", last.trim());
        user.addProperty("avatarImgUrl", avatar);
        user.addProperty("gradeFieldId", num(gf, "id", 0));
        return Reply.ok(true);
    }

    // ---- problem reports ----

    private Reply errorItems(Req q) {
        long type = q.paramLong("reportType");
        return Reply.ok(map(state.where("errorItems", e -> num(e, "contentType", 0) == type && State.bool(e, "isActive")),
                e -> obj("id", num(e, "id", 0), "contentType", type, "title", str(e, "title"), "hasDescription", State.bool(e, "hasDescription"),
                        "isActive", true, "isSelected", false)));
    }

    /** Logs a report: true, or false when the user already reported this content. */
    private Reply addErrorReport(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        JsonObject item = state.byId("errorItems", q.fieldLong("errorItemId", 0));
        if (item == null) throw new HttpError(400, "no error item " + q.field("errorItemId"));
        long type = q.fieldLong("contentType", 0), content = q.fieldLong("contentId", 0);
        if (!state.where("errorReports", e -> num(e, "userId", 0) == userId && num(e, "contentType", 0) == type && num(e, "contentId", 0) == content).isEmpty())
            return Reply.ok(false);
        state.insert("errorReports", obj("userId", userId, "errorItemId", num(item, "id", 0), "contentType", type, "contentId", content,
                "message", q.field("errorContentMessage"), "date", StubServer.now()));
        return Reply.ok(true);
    }
}
