// Stand-in for the app's remote API (not the real server): the study plan of a day, the reports of
// the exams taken from it, the book journey and the user's attainments.
package stubserver;

import static stubserver.State.date;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of the planning screens and the journey. Seed collections: lessonPlans (each
 *  lesson of "items" has an id, a "done" flag and its "parts"), planningExams (the exams taken from a
 *  plan, question by question), books; userAttainments is filled by the app. */
final class Planning {
    private static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The exam reports' dates are read month first. */
    private static final DateTimeFormatter MONTH_FIRST = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm:ss");
    private final State state;

    Planning(State state) {
        this.state = state;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        r.post(v + "Planning/GetPlaning", this::plan);
        r.post(v + "Planning/InsertLessonPlaning", q -> check(q, true));
        r.post(v + "Planning/DeleteLessonPlaning", q -> check(q, false));
        r.post(v + "Planning/SetSettingIdForLessonItem", this::setSettingId);
        r.get(v + "Planning/GetLastExamResultSummery", this::lastExam);
        r.get(v + "Planning/GetExamChapterPercentForChart?bookId", this::chapterPercents);
        r.get(v + "Planning/GetExamAnswerSheetBySettingId?settingId", this::answerSheet);
        r.get(v + "Planning/GetExamResultByChapterAndSetting?settingId", this::chapterResults);
        r.post(v + "Planning/GetExamDetailByChapter", this::chapterExams);
        r.get(v + "UserEducation/GetDocumentIdByBookAndPageNo/{page_no}/{book_id}", this::documentOfPage);
        r.get(v + "UserEducation/GetBookJourneySubjects?bookId", this::journey);
        r.get(v + "UserEducation/GetDocuments?subjectId&contentTypeId", this::documents);
        r.get("documents/{chapterId}", this::chapterFile);
        r.post("api/v1/UserEducation/AddUserAttainments", this::addAttainments);
        r.get("api/v1/UserEducation/GetUserLastAttainment/{bookId}", this::lastAttainments);
    }

    private long uid(Req q) {
        return num(q.user(), "id", 0);
    }

    // ---- a day's plan ----

    private JsonObject dayPlan(long userId, LocalDate day) {
        return state.ofUser("lessonPlans", userId).stream().filter(p -> date(p, "date").toLocalDate().equals(day)).findFirst().orElse(null);
    }

    /** Plan: the day's lessons with their parts, or null when the day has none. */
    private Reply plan(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        String day = q.field("planingDate");
        if (day == null || day.length() < 10) throw new HttpError(400, "planingDate is missing");
        JsonObject plan = dayPlan(userId, LocalDate.parse(day.substring(0, 10)));
        List<JsonObject> lessons = objects(plan, "items");
        if (lessons.isEmpty()) return Reply.ok(null);
        List<JsonObject> out = new ArrayList<>();
        long done = 0;
        for (JsonObject l : lessons) {
            done += State.bool(l, "done") ? 1 : 0;
            List<JsonObject> parts = new ArrayList<>();
            for (JsonObject p : objects(l, "parts")) {
                long settingId = num(p, "settingId", 0);
                parts.add(obj("id", num(p, "id", 0), "itemType", num(p, "itemType", 0), "bookId", num(p, "bookId", 0),
                        "title", str(p, "title"), "description", str(p, "description"), "startPage", num(p, "startPage", 0),
                        "pdfUrl", StubServer.current().baseUrl() + "documents/", "mediaUrl", p.has("mediaId") ? StubServer.current().baseUrl() + "api/v1/VideoCourseStream/PlayList/" + num(p, "mediaId", 0) : "",
                        "mediaStartTime", str(p, "mediaStartTime") == null ? "0:0:0" : str(p, "mediaStartTime"),
                        "questionCount", num(p, "questionCount", 0), "chapterIds", p.get("chapterIds"),
                        "settingId", settingId, "hasResult", settingId > 0 && exam(userId, settingId) != null));
            }
            out.add(obj("lessonPlaningId", num(l, "id", 0), "bookTitle", str(l, "title"), "description", str(l, "description"),
                    "doTime", num(l, "doTime", 0), "isChecked", State.bool(l, "done"), "isEditable", true, "lessonPlaningItem", parts));
        }
        return Reply.ok(obj("percentDoing", done * 100 / lessons.size(), "lessonPlaning", out));
    }

    private JsonObject lesson(long userId, long lessonId) {
        for (JsonObject plan : state.ofUser("lessonPlans", userId))
            for (JsonObject l : objects(plan, "items"))
                if (num(l, "id", 0) == lessonId) return l;
        throw new HttpError(404, "no lesson " + lessonId + " in the user's plans");
    }

    /** Marks a lesson of the user's plan done (insert) or not done (delete). */
    private Reply check(Req q, boolean done) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("UserId", 0));
        lesson(userId, q.fieldLong("LessonPlaningId", 0)).addProperty("done", done);
        return Reply.ok(true);
    }

    /** Remembers the self-exam settings made for a plan's exam part. */
    private Reply setSettingId(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("UserId", 0)), partId = q.fieldLong("LessonPlaningItemId", 0);
        for (JsonObject plan : state.ofUser("lessonPlans", userId))
            for (JsonObject l : objects(plan, "items"))
                for (JsonObject p : objects(l, "parts"))
                    if (num(p, "id", 0) == partId) {
                        p.addProperty("settingId", q.fieldLong("SettingId", 0));
                        return Reply.ok(true);
                    }
        throw new HttpError(404, "no plan item " + partId);
    }

    // ---- exam reports ----

    private JsonObject exam(long userId, long settingId) {
        return exams(userId).stream().filter(e -> num(e, "settingId", 0) == settingId).reduce((a, b) -> b).orElse(null);
    }

    /** The seed's exams and the self exams the user finished (the scored ones) as the same records (setting → book, chosen options). */
    private List<JsonObject> exams(long userId) {
        List<JsonObject> list = state.where("planningExams", e -> num(e, "userId", 0) == userId);
        for (JsonObject x : state.where("selfExams", e -> num(e, "userId", 0) == userId && e.has("percent"))) {
            List<JsonObject> questions = new ArrayList<>();
            for (JsonElement id : x.getAsJsonArray("questionIds")) {
                JsonObject k = state.byId("questions", id.getAsLong());
                questions.add(obj("id", id.getAsLong(), "chapterId", num(k, "chapterId", 0), "text", str(k, "text"), "answerText", str(k, "solution"),
                        "options", k.get("options"), "correct", num(k, "correct", 0), "chosen", num(x.getAsJsonObject("answers"), id.getAsString(), 0) % 10));
            }
            List<JsonElement> chapters = state.byId("examSettings", num(x, "settingId", 0)).getAsJsonArray("chapterIds").asList();
            list.add(obj("settingId", num(x, "settingId", 0), "userId", userId, "bookId", num(chapter(chapters.get(0).getAsLong()), "bookId", 0),
                    "createDate", str(x, "startDate"), "questions", questions));
        }
        list.sort(Comparator.comparing(e -> date(e, "createDate")));
        return list;
    }

    private JsonObject chapter(long chapterId) {
        for (JsonElement be : state.list("books"))
            for (JsonObject c : objects(be.getAsJsonObject(), "chapters"))
                if (num(c, "id", 0) == chapterId) {
                    JsonObject out = c.deepCopy();
                    out.addProperty("bookId", num(be.getAsJsonObject(), "id", 0));
                    out.addProperty("bookTitle", str(be.getAsJsonObject(), "title"));
                    return out;
                }
        return null;
    }

    /** {right, wrong, unanswered} of the questions. */
    private static int[] counts(List<JsonObject> questions) {
        int[] c = new int[3];
        for (JsonObject x : questions) c[num(x, "chosen", 0) == 0 ? 2 : num(x, "chosen", 0) == num(x, "correct", -1) ? 0 : 1]++;
        return c;
    }

    /** The score of the app's reports: a wrong answer takes back a third of a right one. */
    private static double percent(int[] c) {
        int total = c[0] + c[1] + c[2];
        return total == 0 ? 0 : Math.round((3.0 * c[0] - c[1]) * 1000 / (3.0 * total)) / 10.0;
    }

    private static List<JsonObject> ofChapter(JsonObject exam, long chapterId) {
        return objects(exam, "questions").stream().filter(x -> num(x, "chapterId", 0) == chapterId).toList();
    }

    /** LastExamResult of the user's latest exam, or null. */
    private Reply lastExam(Req q) {
        List<JsonObject> list = exams(uid(q));
        if (list.isEmpty()) return Reply.ok(null);
        JsonObject e = list.get(list.size() - 1);
        int[] c = counts(objects(e, "questions"));
        JsonObject book = state.byId("books", num(e, "bookId", 0));
        return Reply.ok(obj("settingId", num(e, "settingId", 0), "bookTitle", str(book, "title"), "examDate", date(e, "createDate").format(TEXT),
                "percentage", percent(c), "trueAnswerCount", c[0], "falseAnswerCount", c[1], "noAnswerCount", c[2]));
    }

    /** ExamChapterPercentResult per chapter of the book the user was examined on, over all the exams. */
    private Reply chapterPercents(Req q) {
        Map<Long, List<JsonObject>> byChapter = new LinkedHashMap<>();
        Map<Long, LocalDateTime> last = new LinkedHashMap<>();
        for (JsonObject e : exams(uid(q)))
            for (JsonObject x : objects(e, "questions")) {
                JsonObject c = chapter(num(x, "chapterId", 0));
                if (c == null || num(c, "bookId", 0) != q.queryLong("bookId", 0)) continue;
                byChapter.computeIfAbsent(num(c, "id", 0), k -> new ArrayList<>()).add(x);
                last.put(num(c, "id", 0), date(e, "createDate"));
            }
        List<JsonObject> out = new ArrayList<>();
        byChapter.forEach((id, questions) -> {
            JsonObject c = chapter(id);
            int[] n = counts(questions);
            out.add(obj("chapterId", id, "chapterTitle", str(c, "title"), "chapterSummery", "فصل " + num(c, "chapterNumber", 0),
                    "examDate", last.get(id).format(TEXT), "percentage", percent(n),
                    "trueAnswerCount", n[0], "falseAnswerCount", n[1], "noAnswerCount", n[2]));
        });
        return Reply.ok(out);
    }

    private JsonObject ownExam(Req q) {
        JsonObject e = exam(uid(q), q.queryLong("settingId", 0));
        if (e == null) throw new HttpError(404, "no exam " + q.query("settingId"));
        return e;
    }

    /** ExamAnswerSheetResult per question: its options, the right one and the user's choice. */
    private Reply answerSheet(Req q) {
        JsonObject e = ownExam(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : objects(e, "questions")) {
            JsonObject c = chapter(num(x, "chapterId", 0));
            List<JsonObject> ans = new ArrayList<>();
            List<JsonElement> options = x.getAsJsonArray("options").asList();
            for (int i = 0; i < options.size(); i++)
                ans.add(obj("questionId", num(x, "id", 0), "questionAnswerText", options.get(i).getAsString(),
                        "isTrue", i + 1 == num(x, "correct", -1), "userAnswerForQuestion", i + 1 == num(x, "chosen", 0) ? 1 : 0));
            out.add(obj("settingId", num(e, "settingId", 0), "chapterId", num(x, "chapterId", 0), "questionId", num(x, "id", 0),
                    "bookTitle", str(c, "bookTitle"), "chapterTitle", str(c, "title"), "questionText", str(x, "text"),
                    "answerText", str(x, "answerText"), "isLtr", false, "ans", ans, "createDate", date(e, "createDate").format(MONTH_FIRST)));
        }
        return Reply.ok(out);
    }

    /** ExamResultChart per chapter of one exam. */
    private Reply chapterResults(Req q) {
        JsonObject e = ownExam(q);
        List<JsonObject> out = new ArrayList<>();
        objects(e, "questions").stream().map(x -> num(x, "chapterId", 0)).distinct().forEach(id -> {
            int[] n = counts(ofChapter(e, id));
            out.add(obj("chapterId", id, "trueAnswerCount", n[0], "falseAnswerCount", n[1], "noAnswerCount", n[2]));
        });
        return Reply.ok(out);
    }

    /** ExamDetailByChapterResult per exam on the chapter between fromDate and toDate. */
    private Reply chapterExams(Req q) {
        long chapterId = q.fieldLong("chapterId", 0);
        LocalDateTime from, to;
        try {
            from = LocalDateTime.parse(q.field("fromDate"), TEXT);
            to = LocalDateTime.parse(q.field("toDate"), TEXT);
        } catch (RuntimeException ex) {
            throw new HttpError(400, "fromDate and toDate are \"yyyy-MM-dd HH:mm:ss\"");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : exams(uid(q))) {
            List<JsonObject> questions = ofChapter(e, chapterId);
            if (questions.isEmpty() || date(e, "createDate").isBefore(from) || date(e, "createDate").isAfter(to)) continue;
            int[] n = counts(questions);
            out.add(obj("settingId", num(e, "settingId", 0), "createDate", date(e, "createDate").format(MONTH_FIRST),
                    "examTotalPercentage", percent(n), "countTrueAnswers", n[0], "countFalseAnswers", n[1], "countNoResponseAnswers", n[2]));
        }
        return Reply.ok(out);
    }

    // ---- book documents and the journey ----

    private JsonObject book(long bookId) {
        JsonObject b = state.byId("books", bookId);
        if (b == null) throw new HttpError(404, "no book " + bookId);
        return b;
    }

    /** BookResult list: the chapter file that holds the page, with its first page. */
    private Reply documentOfPage(Req q) {
        long page = q.paramLong("page_no");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(book(q.paramLong("book_id")), "chapters"))
            if (num(c, "fromPage", 0) <= page && page <= num(c, "toPage", 0))
                out.add(obj("id", num(c, "id", 0), "fromPageInBook", num(c, "fromPage", 0)));
        return Reply.ok(out);
    }

    private static JsonObject document(JsonObject subject, JsonObject chapter, int type) {
        return obj("id", num(subject, "id", 0) * 10 + type, "name", str(subject, "title"), "url", StubServer.current().baseUrl() + "documents/" + num(chapter, "id", 0),
                "documentType", type, "sectionId", num(subject, "id", 0), "fromPage", num(chapter, "fromPage", 0), "toPage", num(chapter, "toPage", 0));
    }

    /** JourneyChapter list of a book: per subject a video, the textbook, its exercises and a two-choice quiz. */
    private Reply journey(Req q) {
        List<JsonObject> masters = state.where("masters", m -> true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(book(q.queryLong("bookId", 0)), "chapters")) {
            List<JsonObject> subjects = new ArrayList<>();
            for (JsonObject s : objects(c, "subjects")) {
                long id = num(s, "id", 0);
                JsonObject video = obj("id", id, "duration", 300 + id % 10 * 60,
                        "masterName", masters.isEmpty() ? null : str(masters.get((int) (id % masters.size())), "name"), "videoUrl", Videos.streamUrl(id));
                subjects.add(obj("id", id, "sectionId", id, "title", str(s, "title"), "nodes", List.of(
                        obj("type", 0, "videos", List.of(video)), obj("type", 1, "books", List.of(document(s, c, 1))),
                        obj("type", 2, "exercises", List.of(document(s, c, 2))), obj("type", 3))));
            }
            out.add(obj("chapterId", num(c, "id", 0), "chapterTitle", str(c, "title"), "chapterScore", num(c, "score", 0), "subjects", subjects));
        }
        return Reply.ok(out);
    }

    /** GetDocumentResponseModel list: the subject's textbook (contentTypeId 1) or exercise (2) file. */
    private Reply documents(Req q) {
        long subjectId = q.queryLong("subjectId", 0), type = q.queryLong("contentTypeId", 0);
        for (JsonElement be : state.list("books"))
            for (JsonObject c : objects(be.getAsJsonObject(), "chapters"))
                for (JsonObject s : objects(c, "subjects"))
                    if (num(s, "id", 0) == subjectId) {
                        JsonObject d = document(s, c, (int) type);
                        long from = num(c, "fromPage", 0), to = num(c, "toPage", 0);
                        return Reply.ok(List.of(obj("rootAPI", "", "baseAddress", "", "id", num(d, "id", 0), "name", str(s, "title"),
                                "url", str(d, "url"), "fromPage", from, "totalPage", to - from + 1, "currentPage", from,
                                "physicalAddress", str(d, "url"), "chapterTitle", str(c, "title"), "subjectTitle", str(s, "title"),
                                "bookName", str(be.getAsJsonObject(), "title"), "viewCount", 0, "tags", null)));
                    }
        return Reply.ok(List.of());
    }

    /** The chapter's file: its pages of the book, made as the reader's book files are. */
    private Reply chapterFile(Req q) {
        uid(q);
        JsonObject c = chapter(q.paramLong("chapterId"));
        if (c == null) throw new HttpError(404, "no chapter " + q.param("chapterId"));
        return new Reply(200, "application/pdf", Reading.pdf(book(num(c, "bookId", 0)), (int) num(c, "fromPage", 1), (int) num(c, "toPage", 1)));
    }

    /** Stores the steps the user went through (UserAttainmentBody list). */
    private Reply addAttainments(Req q) {
        long userId = uid(q);
        for (JsonElement e : q.jsonArray()) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("userId", userId);
            state.insert("userAttainments", a);
        }
        return Reply.ok(true);
    }

    /** UserAttainment per chapter of the book: the user's latest step in it. */
    private Reply lastAttainments(Req q) {
        long userId = uid(q), bookId = q.paramLong("bookId");
        Map<Long, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject a : state.ofUser("userAttainments", userId))
            if (num(a, "bookId", 0) == bookId) latest.put(num(a, "chapterId", 0), a);
        List<JsonObject> out = new ArrayList<>();
        latest.forEach((chapterId, a) -> {
            JsonObject subject = null;
            for (JsonObject s : objects(chapter(chapterId), "subjects"))
                if (num(s, "id", 0) == num(a, "subjectId", 0)) subject = s;
            out.add(obj("chapterId", chapterId, "subjectTitle", str(subject, "title"), "journeyTypeId", num(a, "journeyTypeId", 0)));
        });
        return Reply.ok(out);
    }
}
