// Stand-in for the app's remote API (not the real server): taking part in online exams
// (registration, questions, answers, ending), their budgeting and results.
package stubserver;

import static stubserver.State.date;
import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.str;
import static stubserver.Learning.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of the online exams. Seed: exams (questions with their answer and lesson),
 *  examParticipations (answers: question id → option, 0 = none), examBudgets. */
final class OnlineExams {
    private final State state;
    private final Account account;

    OnlineExams(State state, Account account) {
        this.state = state;
        this.account = account;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        r.post(v + "OnlineExam/RegisterInExam", this::register);
        r.get(v + "OnlineExam/GetExamQuestions/{examId}", this::questions);
        r.post(v + "OnlineExam/SaveAnswers", this::saveAnswers);
        r.post(v + "OnlineExam/EndExam/{examId}", q -> Reply.ok(end(q)));
        r.get(v + "OnlineExam/GetBudgeting/{examId}", q -> Reply.ok(budgeting(q.paramLong("examId"))));
        r.get(v + "OnlineExam/GetBasicResult/{examId}", this::basicResult);
        r.get(v + "OnlineExam/GetFinalExamResultSecurityKey?examId&userId", this::securityKey);
        r.get("?securityKey", this::finalPage);
    }

    private JsonObject exam(long id) {
        JsonObject e = state.byId("exams", id);
        if (e == null) throw new HttpError(404, "no exam " + id);
        return e;
    }

    private JsonObject participation(Req q, long examId) {
        long userId = num(q.user(), "id", 0);
        return state.where("examParticipations", p -> num(p, "customerId", 0) == userId && num(p, "examId", 0) == examId)
                .stream().findFirst().orElse(null);
    }

    /** Registers the user in an exam that has not ended, or (as a test exam) in an ended free one;
     *  an exam that is not free needs a valid package (status 454 otherwise). */
    private Reply register(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("customerId", 0));
        JsonObject e = exam(q.fieldLong("examId", 0));
        if (!State.bool(e, "isFree") && account.valid(q.user()).isEmpty()) return Reply.refuse(454, "a package is needed");
        if (!LocalDateTime.now().isBefore(date(e, "endDate")) && !State.bool(e, "isFree")) return Reply.ok(false);
        if (participation(q, num(e, "id", 0)) == null)
            state.insert("examParticipations", obj("customerId", userId, "examId", num(e, "id", 0),
                    "registerDate", LocalDateTime.now().toString(), "finished", false));
        return Reply.ok(true);
    }

    /** The questions (without their answers) with the user's chosen options; the first request
     *  starts the exam. Only for a registered user whose exam is not finished. */
    private Reply questions(Req q) {
        JsonObject e = exam(q.paramLong("examId"));
        JsonObject p = participation(q, num(e, "id", 0));
        if (p == null) throw new HttpError(403, "not registered in this exam");
        if (State.bool(p, "finished")) return Reply.refuse(400, "the exam is finished");
        if (!p.has("startDate")) p.addProperty("startDate", LocalDateTime.now().toString());
        return Reply.ok(map(objects(e, "questions"), x -> obj("id", num(x, "id", 0), "number", num(x, "number", 0),
                "text", str(x, "text"), "options", x.get("options"), "selected", chosen(p, num(x, "id", 0)))));
    }

    private static long chosen(JsonObject p, long questionId) {
        JsonElement answers = p == null ? null : p.get("answers");
        return answers != null && answers.isJsonObject() ? num(answers.getAsJsonObject(), String.valueOf(questionId), 0) : 0;
    }

    /** Body {examId, answers: [{questionId, answer}]}: keeps the options chosen in a started exam. */
    private Reply saveAnswers(Req q) {
        JsonObject p = participation(q, q.fieldLong("examId", 0));
        if (p == null || !p.has("startDate")) throw new HttpError(403, "the exam was not started");
        if (State.bool(p, "finished")) return Reply.ok(false);
        if (!p.has("answers")) p.add("answers", new JsonObject());
        JsonElement list = q.json().get("answers");
        if (list == null || !list.isJsonArray()) throw new HttpError(400, "answers is missing");
        for (JsonElement a : list.getAsJsonArray())
            p.getAsJsonObject("answers").addProperty(String.valueOf(num(a.getAsJsonObject(), "questionId", 0)), num(a.getAsJsonObject(), "answer", 0));
        return Reply.ok(true);
    }

    private boolean end(Req q) {
        JsonObject p = participation(q, q.paramLong("examId"));
        if (p == null || State.bool(p, "finished")) return false;
        p.addProperty("finished", true);
        return true;
    }

    /** One line per lesson of the exam's budgeting. */
    private String budgeting(long examId) {
        exam(examId);
        List<JsonObject> lines = state.where("examBudgets", b -> num(b, "examId", 0) == examId);
        return lines.isEmpty() ? null : String.join("\n", lines.stream().map(b -> str(b, "text")).toList());
    }

    /** BasicResultBookReport per lesson: the user's answers against the key, once the exam is finished. */
    private Reply basicResult(Req q) {
        JsonObject e = exam(q.paramLong("examId"));
        JsonObject p = participation(q, num(e, "id", 0));
        if (p == null || !State.bool(p, "finished") && LocalDateTime.now().isBefore(date(e, "endDate"))) return Reply.ok(List.of());
        return Reply.ok(lessons(e, p));
    }

    private static List<JsonObject> lessons(JsonObject e, JsonObject p) {
        Map<String, JsonObject> books = new LinkedHashMap<>();
        for (JsonObject x : objects(e, "questions")) {
            String lesson = x.has("lesson") ? str(x, "lesson") : str(e, "title");
            JsonObject b = books.computeIfAbsent(lesson, t -> obj("id", books.size() + 1, "title", t, "correctCount", 0, "wrongCount", 0, "unansweredCount", 0));
            long answer = chosen(p, num(x, "id", 0));
            String count = answer == 0 ? "unansweredCount" : answer == num(x, "answer", -1) ? "correctCount" : "wrongCount";
            b.addProperty(count, num(b, count, 0) + 1);
        }
        return List.copyOf(books.values());
    }

    /** A key to the final result page, for a user who finished an exam whose final results are out. */
    private Reply securityKey(Req q) {
        StubServer.ownId(q.user(), q.queryLong("userId", 0));
        JsonObject e = exam(q.queryLong("examId", 0));
        JsonObject p = participation(q, num(e, "id", 0));
        LocalDateTime out = date(e, "finalResultDate");
        if (p == null || !State.bool(p, "finished") || out == null || LocalDateTime.now().isBefore(out)) return Reply.ok(null);
        if (!p.has("resultKey")) p.addProperty("resultKey", Long.toHexString(State.RANDOM.nextLong()));
        return Reply.ok(str(p, "resultKey"));
    }

    /** The final result page the key opens: the exam's lessons with the user's answers, scored +3 right, -1 wrong. */
    private Reply finalPage(Req q) {
        JsonObject p = state.find("examParticipations", "resultKey", q.query("securityKey"));
        if (p == null) throw new HttpError(404, "no result for this key");
        JsonObject e = exam(num(p, "examId", 0)), user = state.byId("users", num(p, "customerId", 0));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>کارنامه نهایی</title></head><body dir=\"rtl\"><h1>")
                .append(str(e, "title")).append("</h1><p>").append(str(user, "firstName")).append(' ').append(str(user, "lastName"))
                .append("</p><table><tr><th>درس</th><th>درست</th><th>نادرست</th><th>بی‌پاسخ</th><th>درصد</th></tr>");
        for (JsonObject b : lessons(e, p)) {
            long right = num(b, "correctCount", 0), wrong = num(b, "wrongCount", 0), all = right + wrong + num(b, "unansweredCount", 0);
            html.append("<tr><td>").append(str(b, "title")).append("</td><td>").append(right).append("</td><td>").append(wrong).append("</td><td>")
                    .append(all - right - wrong).append("</td><td>").append(Math.round((3.0 * right - wrong) * 1000 / (3.0 * all)) / 10.0).append("%</td></tr>");
        }
        return new Reply(200, "text/html; charset=utf-8", html.append("</table></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
