// Stand-in for the app's remote API (not the real server): the user's account around the content:
// app settings and versions, banners, packages (never paid here: no bank or store is reachable),
// free-plan usage, FAQ, tickets and notification settings.
package stubserver;

import static stubserver.State.date;
import static stubserver.State.dateText;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.pick;
import static stubserver.State.str;
import static stubserver.Learning.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers for the account. Seed: settings, appVersions, banners, packages,
 *  userPackages (paid or not), freemiumUsage, appRates, faqs, tickets, ticketSubjects,
 *  notificationSettings. */
final class Account {
    private final State state;

    Account(State state) {
        this.state = state;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        r.post(v + "Authorization/AddUserToMarket?marketType", this::addUserToMarket);
        r.get("api/v1/Profile/GetUserSettings", q -> Reply.ok(appSettings(q.user())));
        r.post("api/v1/Profile/InsertUserRate", this::insertRate);
        r.get(v + "Version/GetSoftwareUpdateInfoLastVersion", q -> Reply.ok(pick(lastVersion(), "version", "content", "isForceUpdate")));
        r.get(v + "Version/AndroidVersion/{versionCode}", this::androidVersion);
        r.get("api/v1/notification/Banner/GetBannerByGroupId?groupId", this::banners);
        r.get(v + "Dashboard/GetSettingTermsAndConditions", q -> Reply.ok(obj("text", str(state.settings(), "termsAndConditions"))));
        r.get(v + "Dashboard/GetPackageTermsAndConditions", q -> Reply.ok(obj("text", str(state.settings(), "packageTermsAndConditions"))));
        // PackageApi, PackageRxApi, FreemiumApi
        r.get(v + "Package/GetPackages", q -> Reply.ok(map(forSale(q.user()), p -> packageDto(p, null))));
        r.get(v + "Package/GetHadPackage", q -> Reply.ok(!paid(q.user()).isEmpty()));
        r.get(v + "Package/HasPackage", q -> Reply.ok(!valid(q.user()).isEmpty()));
        r.get(v + "Package/GetIsValid", q -> Reply.ok(!valid(q.user()).isEmpty()));
        r.get(v + "Package/GetActivePackages", q -> Reply.ok(map(valid(q.user()), this::ownedDto)));
        r.get(v + "Package/GetActivePackage?gradeId&fieldId", this::activePackage);
        r.get("api/v1/Package/GetLastActivePackage/{gradeFieldId}", this::lastActivePackage);
        r.get(v + "Package/GetHistory", q -> Reply.ok(map(history(q.user()), this::historyDto)));
        r.get(v + "Package/GetLastHistoryForUserPackage/{PackageDetailId}", this::lastHistory);
        r.get(v + "Package/GetScoreForBuyPackage", q -> Reply.ok(!paid(q.user()).isEmpty()));
        r.get(v + "Freemium/GetFreemiumItemUserUsage", q -> Reply.ok(freemiumUsage(q.user())));
        // FAQApi, TicketApi, SettingApi
        r.get(v + "FAQ/GetAll", q -> Reply.ok(map(state.where("faqs", f -> true), f -> pick(f, "id", "rootId", "title", "parentId", "answer"))));
        r.get(v + "TicketSubject/KeyValue", q -> Reply.ok(map(state.where("ticketSubjects", s -> true), s -> pick(s, "id", "value"))));
        r.get(v + "Ticket/GetTickets/{createUserId}/{take}/{skip}", this::tickets);
        r.post(v + "Ticket/InsertTicket", this::insertTicket);
        r.get(v + "Notification/GetUserNotificationSettings", q -> Reply.ok(notificationSettings(q.user())));
        r.post(v + "Notification/UpdateUserNotificationSettings", this::updateNotificationSettings);
    }

    private long uid(JsonObject user) {
        return num(user, "id", 0);
    }

    private Reply addUserToMarket(Req q) {
        JsonObject user = q.user();
        user.addProperty("marketType", q.queryLong("marketType", 0));
        user.addProperty("marketDate", StubServer.now());
        return Reply.ok(true);
    }

    /** AppSetting: texts and switches from settings; isHasRate says the user has not rated yet. */
    private JsonObject appSettings(JsonObject user) {
        JsonObject s = state.settings(), help = s.getAsJsonObject("helpUrls"), texts = s.getAsJsonObject("packageTexts");
        JsonObject free = s.getAsJsonObject("freemiumAllowance");
        boolean rated = !state.ofUser("appRates", uid(user)).isEmpty();
        return obj("allowFreemuimCount", num(free, "libraryCount", 0), "contactUsChatBaseUrl", "contactus",
                "deskHelpUrl", str(help, "desk"), "selfExamHelpUrl", str(help, "selfExam"), "notebookHelpUrl", str(help, "notebook"),
                "libraryHelpUrl", str(help, "library"), "profileHelpUrl", str(help, "profile"),
                "customerReference", str(s, "customerReference"), "baseUrl", "", "customerReferenceBannerLinkUrl", "profile/customerreference",
                "purchasePackage", str(texts, "purchasePackage"), "noPackage", str(texts, "noPackage"),
                "successPackage", str(texts, "successPackage"), "expirePackage", str(texts, "expirePackage"),
                "isHasRate", !rated, "isEnableRateShow", State.bool(s, "rateShowEnabled"),
                "webViewVideoCourseUrl", str(s, "webViewVideoCourseUrl"), "AddTracingforUser", State.bool(s, "addTracingForUser"));
    }

    private Reply insertRate(Req q) {
        long rate = q.fieldLong("ratevalue", -1);
        if (rate < 0 || rate > 5) throw new HttpError(400, "rate must be 0 to 5");
        state.insert("appRates", obj("userId", uid(q.user()), "rate", rate, "date", StubServer.now()));
        return Reply.ok(true);
    }

    private JsonObject lastVersion() {
        return state.where("appVersions", x -> true).stream().max(Comparator.comparingLong(x -> num(x, "versionCode", 0))).orElse(new JsonObject());
    }

    /** Version: the latest version when it is newer than the caller's, else versionCode 0. */
    private Reply androidVersion(Req q) {
        JsonObject last = lastVersion();
        boolean newer = num(last, "versionCode", 0) > q.paramLong("versionCode");
        return Reply.ok(obj("versionCode", newer ? num(last, "versionCode", 0) : 0, "downloadLink", newer ? str(last, "downloadLink") : ""));
    }

    private Reply banners(Req q) {
        long group = q.queryLong("groupId", 0);
        List<JsonObject> list = state.where("banners", b -> State.bool(b, "isActive") && num(b, "groupId", 0) == group);
        list.sort(Comparator.comparingLong(b -> num(b, "orderBy", 0)));
        return Reply.ok(map(list, b -> pick(b, "id", "url", "title", "description", "groupId", "redirectUrl", "orderBy", "isActive")));
    }

    // ---- packages ----

    private JsonObject gradeField(JsonObject user) {
        return state.byId("gradeFields", num(user, "gradeFieldId", 0));
    }

    List<JsonObject> forSale(JsonObject user) {
        JsonObject gf = gradeField(user);
        return state.where("packages", p -> num(p, "gradeId", -1) == num(gf, "gradeId", 0) && num(p, "fieldId", -1) == num(gf, "fieldId", 0));
    }

    private List<JsonObject> history(JsonObject user) {
        List<JsonObject> list = state.ofUser("userPackages", uid(user));
        list.sort(Comparator.comparing((JsonObject u) -> date(u, "createDate")).reversed());
        return list;
    }

    private List<JsonObject> paid(JsonObject user) {
        List<JsonObject> list = history(user);
        list.removeIf(u -> !State.bool(u, "paid"));
        return list;
    }

    private LocalDateTime end(JsonObject userPackage) {
        return date(userPackage, "createDate").plusDays(num(state.byId("packages", num(userPackage, "packageId", 0)), "userCredit", 0));
    }

    List<JsonObject> valid(JsonObject user) {
        List<JsonObject> list = paid(user);
        list.removeIf(u -> !end(u).isAfter(LocalDateTime.now()));
        return list;
    }

    boolean hasValidPackage(JsonObject user) {
        return !valid(user).isEmpty();
    }

    /** Package: a package for sale, or (with the user's copy) an owned one with isValid and daysLeft. */
    private JsonObject packageDto(JsonObject p, JsonObject owned) {
        JsonObject dto = pick(p, "id", "gradeId", "fieldId", "packageTitle", "basePrice", "finalPrice", "packageStarCount", "userCredit",
                "imageUrl", "logoUrl", "bannerUrl", "colorCode", "badgeText", "itemListText");
        dto.addProperty("gradeTitle", str(state.byId("grades", num(p, "gradeId", 0)), "name"));
        dto.addProperty("fieldTitle", str(state.byId("fields", num(p, "fieldId", 0)), "name"));
        long daysLeft = owned == null ? 0 : Math.max(0, Duration.between(LocalDateTime.now(), end(owned)).toDays());
        dto.addProperty("userPackageId", owned == null ? 0 : num(owned, "id", 0));
        dto.addProperty("isValid", owned != null && State.bool(owned, "paid") && end(owned).isAfter(LocalDateTime.now()));
        dto.addProperty("daysLeft", daysLeft);
        return dto;
    }

    private JsonObject ownedDto(JsonObject userPackage) {
        return packageDto(state.byId("packages", num(userPackage, "packageId", 0)), userPackage);
    }

    private Reply activePackage(Req q) {
        long gradeId = q.queryLong("gradeId", 0), fieldId = q.queryLong("fieldId", 0);
        return Reply.ok(map(valid(q.user()), this::ownedDto).stream()
                .filter(p -> num(p, "gradeId", 0) == gradeId && num(p, "fieldId", 0) == fieldId).toList());
    }

    /** The user's last paid package of the grade field (still valid or expired), or null. */
    private Reply lastActivePackage(Req q) {
        JsonObject gf = state.byId("gradeFields", q.paramLong("gradeFieldId"));
        for (JsonObject u : paid(q.user())) {
            JsonObject p = state.byId("packages", num(u, "packageId", 0));
            if (gf != null && num(p, "gradeId", -1) == num(gf, "gradeId", 0) && num(p, "fieldId", -1) == num(gf, "fieldId", 0))
                return Reply.ok(packageDto(p, u));
        }
        return Reply.ok(null);
    }

    /** PackageHistory: finalPackageState 1 when paid, 2 when not. */
    private JsonObject historyDto(JsonObject u) {
        JsonObject p = state.byId("packages", num(u, "packageId", 0));
        return obj("packageTitle", str(p, "packageTitle"), "packageTypeTitle", str(p, "packageTypeTitle"),
                "basePrice", num(p, "basePrice", 0), "finalPrice", num(p, "finalPrice", 0), "paidAmount", num(u, "paidAmount", 0),
                "createDate", dateText(u, "createDate"), "finalPackageState", State.bool(u, "paid") ? 1 : 2);
    }

    /** After the bank: the user's last order of the package. No bank reports here, so an order
     *  not in the state is answered as not paid. */
    private Reply lastHistory(Req q) {
        long packageId = q.paramLong("PackageDetailId");
        JsonObject p = state.byId("packages", packageId);
        if (p == null) return Reply.ok(null);
        JsonObject order = history(q.user()).stream().filter(u -> num(u, "packageId", 0) == packageId).findFirst()
                .orElse(obj("packageId", packageId, "paid", false, "paidAmount", 0, "createDate", StubServer.now()));
        return Reply.ok(historyDto(order));
    }

    /** FreemiumItemUsage: allowances from settings; use counted from the user's records. */
    private JsonObject freemiumUsage(JsonObject user) {
        JsonObject a = state.settings().getAsJsonObject("freemiumAllowance");
        JsonObject extra = state.ofUser("freemiumUsage", uid(user)).stream().findFirst().orElse(null);
        return obj("videoUse", new Videos(state, this).allowanceUse(uid(user)), "videoCount", num(a, "videoCount", 0),
                "libraryUse", state.ofUser("userLibrary", uid(user)).size(), "libraryCount", num(a, "libraryCount", 0),
                "exerciseSolutionUse", num(extra, "exerciseSolutionUse", 0), "exerciseSolutionCount", num(a, "exerciseSolutionCount", 0),
                "turboExamUse", num(extra, "turboExamUse", 0), "turboExamCount", num(a, "turboExamCount", 0),
                "selfExamUse", state.ofUser("selfExams", uid(user)).size(), "selfExamCount", num(a, "selfExamCount", 0));
    }

    // ---- tickets and notification settings ----

    /** TicketModel. */
    private JsonObject ticketDto(JsonObject t) {
        String subject = t.has("subject") ? str(t, "subject") : str(state.byId("ticketSubjects", num(t, "ticketSubjectId", 0)), "value");
        long unread = State.objects(t, "messages").stream().filter(m -> State.bool(m, "fromOperator") && !State.bool(m, "isRead")).count();
        return obj("id", num(t, "id", 0), "insertedDate", dateText(t, "insertedDate"), "ticketStatus", num(t, "ticketStatus", 1),
                "ticketSubject", subject == null ? null : obj("text", subject), "operatorUnreadMessageCount", unread);
    }

    private Reply tickets(Req q) {
        long userId = StubServer.ownId(q.user(), q.paramLong("createUserId"));
        List<JsonObject> list = state.where("tickets", t -> num(t, "createUserId", 0) == userId);
        list.sort(Comparator.comparing((JsonObject t) -> date(t, "insertedDate")).reversed());
        return Reply.ok(map(list.stream().skip(q.paramLong("skip")).limit(q.paramLong("take")).toList(), this::ticketDto));
    }

    private Reply insertTicket(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        long faqId = q.fieldLong("ticketSubjectId", 0); // the FAQ entry the ticket is about; its title is the subject
        JsonObject faq = state.byId("faqs", faqId);
        String text = q.field("text");
        if (!StubServer.notBlank(text)) return Reply.refuse(400, "متن پیام خالی است");
        if (faqId != 0 && faq == null) throw new HttpError(400, "no FAQ entry " + faqId);
        long messageId = 1 + state.where("tickets", t -> true).stream().flatMap(t -> State.objects(t, "messages").stream())
                .mapToLong(m -> num(m, "id", 0)).max().orElse(0);
        JsonObject message = obj("id", messageId, "senderId", userId, "fromOperator", false, "isRead", true, "insertedDate", StubServer.now(), "message", text);
        JsonObject t = state.insert("tickets", obj("createUserId", userId, "faqId", faqId, "subject", str(faq, "title"), "ticketStatus", 1,
                "insertedDate", StubServer.now(), "messages", List.of(message)));
        return Reply.ok(ticketDto(t));
    }

    /** NotificationSettingItem list: every setting type, on unless the user turned it off. */
    private List<JsonObject> notificationSettings(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject type : State.objects(state.settings(), "notificationSettingTypes")) {
            long id = num(type, "settingId", 0);
            JsonObject own = state.ofUser("notificationSettings", uid(user)).stream().filter(s -> num(s, "settingId", 0) == id).findFirst().orElse(null);
            out.add(obj("settingId", id, "displayText", str(type, "displayText"), "status", own == null || State.bool(own, "status")));
        }
        return out;
    }

    private Reply updateNotificationSettings(Req q) {
        long userId = uid(q.user());
        for (JsonElement e : q.jsonArray()) {
            long id = num(e.getAsJsonObject(), "settingId", 0);
            if (State.objects(state.settings(), "notificationSettingTypes").stream().noneMatch(t -> num(t, "settingId", 0) == id))
                throw new HttpError(400, "no notification setting " + id);
            state.remove("notificationSettings", s -> num(s, "userId", 0) == userId && num(s, "settingId", 0) == id);
            state.insert("notificationSettings", obj("userId", userId, "settingId", id, "status", State.bool(e.getAsJsonObject(), "status")));
        }
        return Reply.ok(true);
    }
}
