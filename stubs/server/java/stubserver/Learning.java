// Stand-in for the app's remote API (not the real server): books, desk, library, notes, videos,
// desk events, live classes, online exams and planning.
package stubserver;

import static stubserver.State.date;
import static stubserver.State.dateText;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.pick;
import static stubserver.State.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers for what the user studies. Seed collections: books (with chapters and
 *  subjects), deskBooks, userLibrary, bookReads, bookmarks, notes, courseCategories, courses,
 *  masters, videoWatches, deskEvents, liveChats, exams, examParticipations, lessonPlans, selfExams (written by SelfExams). */
final class Learning {
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private final State state;

    Learning(State state) {
        this.state = state;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        // UserEducationApi / ExamApi: desk books
        r.get(v + "UserEducation/GetBooks", q -> Reply.ok(map(booksNotOnDesk(q.user()), this::bookDto)));
        r.get(v + "UserEducation/GetDeskBooksWithChapters", q -> Reply.ok(deskBooks(q.user())));
        r.get(v + "Exam/GetDeskBooksWithChapters", q -> Reply.ok(deskBooks(q.user())));
        r.post(v + "UserEducation/AddDeskBook", this::addDeskBooks);
        r.add("DELETE", v + "UserEducation/RemoveDeskBook?bookId", q -> Reply.ok(state.remove("deskBooks",
                d -> num(d, "userId", 0) == uid(q) && num(d, "bookId", 0) == q.queryLong("bookId", 0))));
        r.get(v + "Exam/GetActiveExam", this::activeSelfExam);
        // book library, last read page, notes
        r.get(v + "BookLibrary/UserBookLibrary", q -> Reply.ok(obj("bookmarked", map(libraryBooks(q.user()), b -> new Library(state).shelfBookDto(q.user(), b)))));
        r.get("api/v1/BookLibrary/GetLatestBookInfo/{userId}", this::latestBook);
        r.post("api/v1/BookLibrary/InsertLatestBookPage", this::insertLatestBookPage);
        r.get(v + "Note/GetNoteText?ChapterId", this::noteText);
        r.post(v + "Note/AddOrUpdateNote", this::saveNote);
        // videos
        r.get(v + "videoCourse/CourseCategory/{gradeFieldId}", q -> Reply.ok(courseCategories(q.paramLong("gradeFieldId"))));
        r.get(v + "videoCourse/Course/GetCourseList/{gradeFieldId}/{categoryId}", this::courseList);
        r.get("api/v1/VideoCourse/CourseItem/GetLatestVideo/{userId}", this::lastVideo);
        r.post("api/v1/VideoCourse/CourseItem/InsertLatestVideoCourse", this::insertLastVideo);
        // dashboard events and live classes
        r.get(v + "DeskEvent/GetEventsForGradeField", this::deskEvents);
        r.get(v + "LiveChat/GetLiveChatList", this::liveChats);
        // online exams and planning
        r.get(v + "OnlineExam/GetMainExamPage?gradeFieldId", this::mainExamPage);
        r.post(v + "OnlineExam/GetExam", this::examList);
        r.get(v + "OnlineExam/GetCandidCode/{userId}", q -> Reply.ok(candidCode(q.user(), q.paramLong("userId"))));
        r.post(v + "Planning/GetExamsForCalendar", this::calendarExams);
        r.post(v + "Planning/GetPlanningInfo", this::planningInfo);
    }

    // ---- desk books ----

    private long uid(Req q) {
        return num(q.user(), "id", 0);
    }

    private List<JsonObject> gradeBooks(JsonObject user) {
        return state.where("books", b -> num(b, "gradeFieldId", -1) == num(user, "gradeFieldId", 0));
    }

    private boolean onDesk(long userId, long bookId) {
        return !state.where("deskBooks", d -> num(d, "userId", 0) == userId && num(d, "bookId", 0) == bookId).isEmpty();
    }

    private List<JsonObject> booksNotOnDesk(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : gradeBooks(user)) if (!onDesk(num(user, "id", 0), num(b, "id", 0))) out.add(b);
        return out;
    }

    /** Book (the Library screen's choice of books to put on the desk). */
    JsonObject bookDto(JsonObject b) {
        return obj("id", num(b, "id", 0), "title", str(b, "title"), "colorCode", str(b, "colorCode"),
                "iconURL", str(b, "iconUrl"), "imageUrl", str(b, "imageUrl"), "bookCount", null);
    }

    /** DeskBookModel list: the user's desk, oldest first, with chapters and subjects. */
    private List<JsonObject> deskBooks(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : state.ofUser("deskBooks", num(user, "id", 0))) {
            JsonObject b = state.byId("books", num(d, "bookId", 0));
            if (b == null) continue;
            JsonObject dto = bookDto(b);
            dto.addProperty("id", num(d, "id", 0));
            dto.addProperty("bookId", num(b, "id", 0));
            dto.add("chapters", Router.GSON.toJsonTree(map(objects(b, "chapters"), this::chapterDto)));
            out.add(dto);
        }
        return out;
    }

    /** BookChapter. */
    JsonObject chapterDto(JsonObject c) {
        JsonObject dto = pick(c, "id", "title", "chapterNumber");
        dto.add("subjects", Router.GSON.toJsonTree(map(objects(c, "subjects"), Videos::subjectDto)));
        dto.addProperty("score", num(c, "score", 0));
        dto.addProperty("countSubject", objects(c, "subjects").size());
        return dto;
    }

    private Reply addDeskBooks(Req q) {
        long userId = uid(q);
        int added = 0;
        for (JsonElement e : q.jsonArray()) {
            long bookId = e.getAsLong();
            if (state.byId("books", bookId) == null) throw new HttpError(400, "no book " + bookId);
            if (onDesk(userId, bookId)) continue;
            state.insert("deskBooks", obj("userId", userId, "bookId", bookId));
            added++;
        }
        return Reply.ok(added > 0);
    }

    private Reply activeSelfExam(Req q) {
        JsonObject open = null;
        for (JsonObject s : state.ofUser("selfExams", uid(q))) if (!State.bool(s, "finished")) open = s;
        return Reply.ok(open == null ? null : num(open, "settingId", 0));
    }

    // ---- library ----

    private List<JsonObject> libraryBooks(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : state.ofUser("userLibrary", num(user, "id", 0))) {
            JsonObject b = state.byId("books", num(l, "bookId", 0));
            if (b != null) out.add(b);
        }
        return out;
    }

    /** LibraryBookWithBookmark. */
    JsonObject libraryBookDto(JsonObject b) {
        return obj("bookLibraryId", num(b, "id", 0), "bookLibraryGradeFieldId", num(b, "bookLibraryGradeFieldId", 0),
                "bookLibraryTitle", str(b, "title"), "serieTitle", str(b, "serieTitle"), "bookPublisherTitle", str(b, "publisherTitle"),
                "iconUrl", str(b, "iconUrl"), "likeCount", num(b, "likeCount", 0), "isUserLiked", false, "isUserDisLiked", false);
    }

    /** The chapter of a book that holds the page, or null. */
    static JsonObject chapterAt(JsonObject book, long page) {
        for (JsonObject c : objects(book, "chapters"))
            if (page >= num(c, "fromPage", 0) && page <= num(c, "toPage", Long.MAX_VALUE)) return c;
        return null;
    }

    /** The object with the latest date in dateField, or null. */
    static JsonObject latest(List<JsonObject> list, String dateField) {
        return list.stream().max(Comparator.comparing((JsonObject o) -> String.valueOf(dateText(o, dateField)))).orElse(null);
    }

    static String nowText() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** LastBook: the page of the book the user read last, or null. */
    private Reply latestBook(Req q) {
        JsonObject read = latest(state.ofUser("bookReads", StubServer.ownId(q.user(), q.paramLong("userId"))), "updatedDate");
        JsonObject b = read == null ? null : state.byId("books", num(read, "bookId", 0));
        if (b == null) return Reply.ok(null);
        JsonObject chapter = chapterAt(b, num(read, "pageNumber", 1));
        return Reply.ok(obj("userId", num(read, "userId", 0), "bookId", num(b, "id", 0),
                "bookLibraryGradeFieldId", num(b, "bookLibraryGradeFieldId", 0), "pageNumber", num(read, "pageNumber", 1),
                "createdDate", dateText(read, "createdDate"), "updatedDate", dateText(read, "updatedDate"),
                "chapterTitle", chapter == null ? str(b, "title") : str(chapter, "title"), "title", str(b, "title"),
                "code", str(b, "code"), "shortDescription", str(b, "shortDescription"),
                "fileUrl", "books/" + num(b, "bookLibraryGradeFieldId", 0) + ".pdf",
                "filePreviewUrl", StubServer.current().baseUrl() + "books/" + num(b, "bookLibraryGradeFieldId", 0) + "-preview.pdf", "iconUrl", str(b, "iconUrl")));
    }

    private Reply insertLatestBookPage(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        JsonObject b = state.find("books", "bookLibraryGradeFieldId", q.fieldLong("bookLibraryGradeFieldId", -1));
        if (b == null) b = state.byId("books", q.fieldLong("bookId", -1));
        if (b == null) throw new HttpError(400, "no such book");
        long bookId = num(b, "id", 0);
        // kept only for a book the user may read (in the library), not for a store preview's
        if (state.where("userLibrary", l -> num(l, "userId", 0) == userId && num(l, "bookId", 0) == bookId).isEmpty()) return Reply.ok(false);
        JsonObject read = state.where("bookReads", x -> num(x, "userId", 0) == userId && num(x, "bookId", 0) == bookId)
                .stream().findFirst().orElse(null);
        if (read == null) read = state.insert("bookReads", obj("userId", userId, "bookId", bookId, "createdDate", StubServer.now()));
        read.addProperty("pageNumber", Math.max(1, q.fieldLong("pageNumber", 1)));
        read.addProperty("updatedDate", StubServer.now());
        return Reply.ok(true);
    }

    // ---- notes ----

    private Reply noteText(Req q) {
        long chapterId = q.queryLong("ChapterId", 0);
        JsonObject n = state.ofUser("notes", uid(q)).stream().filter(x -> num(x, "chapterId", 0) == chapterId).findFirst().orElse(null);
        return Reply.ok(n == null ? obj("id", 0, "text", null) : pick(n, "id", "text"));
    }

    private Reply saveNote(Req q) {
        long userId = uid(q), chapterId = q.fieldLong("chapterId", 0), id = q.fieldLong("id", 0);
        boolean chapterKnown = !state.where("books", b -> objects(b, "chapters").stream().anyMatch(c -> num(c, "id", 0) == chapterId)).isEmpty();
        if (!chapterKnown) throw new HttpError(400, "no chapter " + chapterId);
        JsonObject n = state.ofUser("notes", userId).stream()
                .filter(x -> id > 0 ? num(x, "id", 0) == id : num(x, "chapterId", 0) == chapterId).findFirst().orElse(null);
        if (n == null) n = state.insert("notes", obj("userId", userId, "chapterId", chapterId));
        n.addProperty("text", q.field("noteText"));
        n.addProperty("updatedDate", StubServer.now());
        return Reply.ok((int) num(n, "id", 0));
    }

    // ---- videos ----

    private List<JsonObject> courses(long gradeFieldId, long categoryId) {
        List<JsonObject> list = state.where("courses", c -> num(c, "gradeFieldId", 0) == gradeFieldId
                && (categoryId <= 0 || num(c, "categoryId", 0) == categoryId));
        list.sort(Comparator.comparingLong(c -> num(c, "priority", 0)));
        return list;
    }

    /** CourseCategoryEntity list: the active categories; a course list (type 4) only when it has courses for the grade field. */
    private List<JsonObject> courseCategories(long gradeFieldId) {
        List<JsonObject> list = state.where("courseCategories", c -> State.bool(c, "isActive")
                && (num(c, "type", 4) != 4 || !courses(gradeFieldId, num(c, "id", 0)).isEmpty()));
        list.sort(Comparator.comparingLong(c -> num(c, "priority", 0)));
        return map(list, c -> pick(c, "id", "title", "subTitle", "bannerImage", "isActive", "isFree", "priority", "type"));
    }

    private Reply courseList(Req q) {
        return Reply.ok(map(courses(q.paramLong("gradeFieldId"), q.paramLong("categoryId")), this::courseDto));
    }

    /** VideoServiceCategoryItem: a course with its groups of videos. */
    JsonObject courseDto(JsonObject c) {
        JsonObject cat = state.byId("courseCategories", num(c, "categoryId", 0));
        JsonObject dto = pick(c, "id", "title", "masterId", "color", "description", "gradeFieldId", "priority");
        dto.add("academicYearId", Router.GSON.toJsonTree(0));
        for (String f : new String[]{"bannerCode", "coverCode"}) dto.addProperty(f, "");
        dto.addProperty("fileName", str(c, "fileName")); // the attachment's name, null when it has none
        dto.addProperty("courseCategoryId", num(c, "categoryId", 0));
        dto.addProperty("courseCategoryTitle", str(cat, "title"));
        dto.addProperty("promoteInApp", true);
        dto.addProperty("promoteInSite", false);
        dto.add("items", c.has("groups") ? c.get("groups").deepCopy() : new com.google.gson.JsonArray());
        return dto;
    }

    /** The course item (video) with the id and its course, or null. */
    private JsonObject[] courseItem(long itemId) {
        for (JsonObject c : state.where("courses", x -> true))
            for (JsonObject g : objects(c, "groups"))
                for (JsonObject i : objects(g, "items"))
                    if (num(i, "id", 0) == itemId) return new JsonObject[]{i, c};
        return null;
    }

    /** LastVideo: the video the user last reported a position of (a course video, or a book subject's video), or null. */
    private Reply lastVideo(Req q) {
        JsonObject w = latest(state.ofUser("videoWatches", StubServer.ownId(q.user(), q.paramLong("userId"))).stream()
                .filter(x -> x.has("lastUpdated")).toList(), "lastUpdated");
        if (w == null) return Reply.ok(null);
        JsonObject dto = obj("userId", num(w, "userId", 0), "watchedUntil", num(w, "watchedUntil", 0), "mediaType", num(w, "mediaType", 0),
                "normalVideo", null, "bookVideo", null);
        JsonObject[] item = courseItem(num(w, "courseItemId", -1));
        JsonObject book = state.byId("books", num(w, "bookId", -1));
        if (item != null)
            dto.add("normalVideo", obj("courseItemId", num(item[0], "id", 0), "title", str(item[0], "title"), "mediaType", num(w, "mediaType", 0),
                    "masterId", num(item[1], "masterId", 0), "watchedUntil", num(w, "watchedUntil", 0), "lastUpdated", dateText(w, "lastUpdated"),
                    "courseItem", Videos.itemDto(item[0]), "course", courseDto(item[1])));
        else if (book != null) {
            JsonObject chapter = objects(book, "chapters").stream().filter(c -> num(c, "id", 0) == num(w, "chapterId", -1)).findFirst().orElse(null);
            dto.add("bookVideo", obj("bookId", num(book, "id", 0), "iconUrl", str(book, "iconUrl"), "title", str(book, "title"),
                    "imageUrl", str(book, "imageUrl"), "colorCode", str(book, "colorCode"), "chapter", chapter == null ? null : chapterDto(chapter),
                    "countSubject", chapter == null ? 0 : objects(chapter, "subjects").size(), "subjectId", num(w, "subjectId", 0)));
        }
        return Reply.ok(dto);
    }

    /** Keeps a reported position; a video not watched before becomes a watch only if the user may watch it (else false). */
    private Reply insertLastVideo(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        long itemId = q.fieldLong("courseItemId", 0), bookId = q.fieldLong("bookId", 0);
        if (itemId > 0 ? courseItem(itemId) == null : state.byId("books", bookId) == null) throw new HttpError(400, "no such video");
        String key = itemId > 0 ? "courseItemId" : "subjectId";
        long keyValue = itemId > 0 ? itemId : q.fieldLong("subjectId", 0);
        JsonObject w = state.ofUser("videoWatches", userId).stream().filter(x -> num(x, key, -1) == keyValue).findFirst().orElse(null);
        long mediaId = itemId > 0 ? num(courseItem(itemId)[0], "mediaId", 0) : keyValue;
        if (w == null && !new Videos(state, new Account(state)).mayWatch(q.user(), mediaId)) return Reply.ok(false);
        if (w == null) w = state.insert("videoWatches", obj("userId", userId, key, keyValue));
        if (itemId <= 0) {
            w.addProperty("bookId", bookId);
            w.addProperty("chapterId", q.fieldLong("chapterId", 0));
        }
        w.addProperty("mediaType", q.fieldLong("mediaType", itemId > 0 ? 4 : 1));
        w.addProperty("watchedUntil", q.fieldLong("watchedUntil", 0));
        w.addProperty("lastUpdated", StubServer.now());
        return Reply.ok(true);
    }

    // ---- desk events and live classes ----

    private static String base(Req q) {
        return "http://" + q.header("Host") + "/";
    }

    /** DeskEvent list for the user's grade field (events for everyone have none). */
    private Reply deskEvents(Req q) {
        long gf = num(q.user(), "gradeFieldId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : state.where("deskEvents", e -> num(e, "gradeFieldId", gf) == gf)) {
            JsonObject dto = pick(e, "eventHasEndTime", "description1", "description2", "iconUrl", "colorCode",
                    "showTextAtEndTime", "textForEndTime", "isRemovable");
            dto.addProperty("eventEndDateTime", dateText(e, "eventEndDateTime"));
            dto.addProperty("currentDateTime", nowText());
            dto.addProperty("iconFullUrl", str(e, "iconUrl") == null ? null : base(q) + str(e, "iconUrl"));
            dto.add("getEventsForGradeFieldOutputDtoChilds", e.has("links") ? e.get("links").deepCopy() : new com.google.gson.JsonArray());
            out.add(dto);
        }
        return Reply.ok(out);
    }

    /** LiveChat list: the user's grade field's classes that have not ended, soonest first;
     *  statusLive 1 while running, 2 before it starts. */
    private Reply liveChats(Req q) {
        long gf = num(q.user(), "gradeFieldId", 0);
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> list = state.where("liveChats", l -> num(l, "gradeFieldId", gf) == gf
                && date(l, "broadcastDateTime").plusMinutes(num(l, "durationMinutes", 60)).isAfter(now));
        list.sort(Comparator.comparing(l -> date(l, "broadcastDateTime")));
        return Reply.ok(map(list, l -> obj("id", num(l, "id", 0), "title", str(l, "title"), "masterName", str(l, "masterName"),
                "description", str(l, "description"), "broadcastDateTime", dateText(l, "broadcastDateTime"),
                "currentDate", nowText(),
                "statusLive", date(l, "broadcastDateTime").isAfter(now) ? 2 : 1)));
    }

    // ---- online exams and planning ----

    private JsonObject participation(long userId, long examId) {
        return state.where("examParticipations", p -> num(p, "customerId", 0) == userId && num(p, "examId", 0) == examId)
                .stream().findFirst().orElse(null);
    }

    /** Exam: status 1 before the start, 2 while running, 4 after the end, 5 once its final results are out. */
    JsonObject examDto(JsonObject e, long userId) {
        LocalDateTime now = LocalDateTime.now(), from = date(e, "startDate"), to = date(e, "endDate");
        JsonObject p = participation(userId, num(e, "id", 0));
        Duration left = now.isBefore(from) ? Duration.between(now, from) : Duration.ZERO;
        int questions = objects(e, "questions").size();
        long specific = objects(e, "questions").stream().filter(x -> State.bool(x, "specific")).count();
        LocalDateTime out = date(e, "finalResultDate");
        JsonObject media = Videos.mediaGroup(state, num(e, "id", 0));
        return obj("id", num(e, "id", 0), "vendorId", num(e, "vendorId", 1),
                "examStatus", now.isBefore(from) ? 1 : now.isBefore(to) ? 2 : out != null && !now.isBefore(out) ? 5 : 4,
                "examMediaGroupId", media == null ? null : num(media, "id", 0), "name", str(e, "title"),
                "happeningFromDate", dateText(e, "startDate"), "happeningToDate", dateText(e, "endDate"),
                "happeningFromTime", from.format(HM), "happeningToTime", to.format(HM),
                "formattedHappeningFromDate", from.toLocalDate().toString(),
                "timeToStartExam", String.format("%d.%02d:%02d:%02d", left.toDays(), left.toHoursPart(), left.toMinutesPart(), left.toSecondsPart()),
                "generalQuestionCountStrnig", questions - specific + " سوال", "specificQuestionCountString", specific + " سوال",
                "isRegistered", p != null, "hasContinue", p != null && p.has("startDate") && !State.bool(p, "finished"),
                "isFree", State.bool(e, "isFree"));
    }

    private List<JsonObject> gradeExams(long gradeFieldId) {
        List<JsonObject> list = state.where("exams", e -> num(e, "gradeFieldId", 0) == gradeFieldId);
        list.sort(Comparator.comparing(e -> date(e, "startDate")));
        return list;
    }

    /** OnlineExamMainPageSecondDTO: the exam running now and the next one of the grade field. */
    private Reply mainExamPage(Req q) {
        long userId = StubServer.ownId(q.user(), q.queryLong("userId", 0));
        LocalDateTime now = LocalDateTime.now();
        JsonObject running = null, next = null;
        for (JsonObject e : gradeExams(q.queryLong("gradeFieldId", 0))) {
            if (running == null && !now.isBefore(date(e, "startDate")) && now.isBefore(date(e, "endDate"))) running = e;
            if (next == null && now.isBefore(date(e, "startDate"))) next = e;
        }
        return Reply.ok(obj("inProgressStatus", running == null ? null : examDto(running, userId),
                "nextStatus", next == null ? null : examDto(next, userId)));
    }

    /** Exam list, paged: examDateStatus 0 = ended (latest first), 3 = not ended (soonest first). */
    private Reply examList(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("customerId", 0));
        boolean past = q.fieldLong("examDateStatus", 0) == 0;
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> list = gradeExams(q.fieldLong("gradeFieldId", 0));
        list.removeIf(e -> past != date(e, "endDate").isBefore(now));
        if (past) java.util.Collections.reverse(list);
        long skip = q.fieldLong("skip", 0), take = q.fieldLong("take", 50);
        return Reply.ok(map(list.stream().skip(skip).limit(take).toList(), e -> examDto(e, userId)));
    }

    /** The candidate code of the user in the online exams: grade field and user id. */
    private String candidCode(JsonObject user, long requested) {
        StubServer.ownId(user, requested);
        return String.format("%02d%06d", num(user, "gradeFieldId", 0), num(user, "id", 0));
    }

    private static LocalDateTime bodyDate(Req q, String field) {
        String s = q.field(field);
        if (s == null) throw new HttpError(400, field + " is missing");
        try {
            return date(obj("d", s.length() == 10 ? s + "T00:00:00" : s), "d");
        } catch (RuntimeException e) {
            throw new HttpError(400, field + " is not a date");
        }
    }

    /** Exam list of the grade field that start between fromDate and toDate. */
    private Reply calendarExams(Req q) {
        LocalDateTime from = bodyDate(q, "fromDate"), to = bodyDate(q, "toDate").plusDays(1);
        long userId = uid(q);
        return Reply.ok(map(gradeExams(q.fieldLong("gradeFieldId", 0)).stream()
                .filter(e -> !date(e, "startDate").isBefore(from) && date(e, "startDate").isBefore(to)).toList(), e -> examDto(e, userId)));
    }

    /** PlanningInfo: how much of the day's lesson plan is done, or null when the day has none. */
    private Reply planningInfo(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        java.time.LocalDate day = bodyDate(q, "planingDate").toLocalDate();
        JsonObject plan = state.ofUser("lessonPlans", userId).stream().filter(p -> date(p, "date").toLocalDate().equals(day)).findFirst().orElse(null);
        List<JsonObject> items = objects(plan, "items");
        if (plan == null || items.isEmpty()) return Reply.ok(null);
        long done = items.stream().filter(i -> State.bool(i, "done")).count();
        int percent = (int) (done * 100 / items.size());
        String title = percent == 100 ? "برنامه امروز کامل شد" : percent >= 50 ? "خوب پیش می‌روی" : percent > 0 ? "ادامه بده" : "هنوز شروع نکرده‌ای";
        return Reply.ok(obj("percentDoing", percent, "planingProgresStatusTitle", title,
                "planingProgresStatusSubTitle", done + " از " + items.size() + " درس این روز انجام شده"));
    }

    static <T> List<JsonObject> map(List<T> list, Function<T, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }
}
