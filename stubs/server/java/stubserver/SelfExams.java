// Stand-in for the app's remote API (not the real server): self exams, from the chosen chapters
// to the scored answers.
package stubserver;

import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.objects;
import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.HttpError;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers of ExamApi's self exam, mini (two-choice) quiz and chapter quiz. Seed: questions
 *  (chapterId, a subjectId for a subject's mini quiz, text, options, the 1-based correct option, solution);
 *  examSettings, selfExams, miniQuizzes and chapterQuizzes are written here. Option k
 *  of question q has the answer id q*10+k. A user without a valid package may start
 *  settings.freemiumAllowance.selfExamCount exams. */
final class SelfExams {
    private final State state;

    SelfExams(State state) {
        this.state = state;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/Exam/";
        r.post(v + "SaveChapterSetting", this::saveChapters);
        r.post(v + "SaveExamSetting", this::saveSetting);
        r.get(v + "StartNewExam/{settingId}", this::start);
        r.get(v + "ContinueActiveExam/{settingId}", q -> Reply.ok(quizDto(openExam(q))));
        r.post(v + "SaveExam/{settingId}", q -> save(q, openExam(q)));
        r.get(v + "HasActiveMiniQuiz/{subjectId}", q -> Reply.ok(!miniQuizzes(q, "subjectId", q.paramLong("subjectId")).isEmpty()));
        r.get(v + "StartMiniQuiz/{subjectId}", this::startMiniQuiz);
        r.post(v + "SaveMiniQuiz/{settingId}", q -> save(q, miniQuizzes(q, "settingId", q.paramLong("settingId")).stream().findFirst()
                .orElseThrow(() -> new HttpError(404, "no open mini quiz " + q.paramLong("settingId")))));
        r.get(v + "GetChapterQuiz/{chapterId}", this::chapterQuiz);
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsLong());
        return out;
    }

    /** ExamSettings: a new setting of the chosen chapters (examRoute 3 comes from the planner). */
    private Reply saveChapters(Req q) {
        List<Long> chapters = longs(q.json().get("chapters"));
        if (chapters.isEmpty()) throw new HttpError(400, "no chapter chosen");
        JsonObject s = state.insert("examSettings", obj("userId", num(q.user(), "id", 0), "chapterIds", chapters,
                "examRoute", q.fieldLong("examRoute", 1), "questionCount", 0));
        return Reply.ok(obj("id", num(s, "id", 0), "questionCount", 0, "chapterIds", chapters,
                "questionTypes", new JsonArray(), "questionDifficulties", new JsonArray()));
    }

    private JsonObject setting(Req q, long id) {
        JsonObject s = state.byId("examSettings", id);
        if (s == null || num(s, "userId", 0) != num(q.user(), "id", 0)) throw new HttpError(404, "no setting " + id);
        return s;
    }

    /** The setting's id, once it has a question count of 5 to 50. */
    private Reply saveSetting(Req q) {
        JsonObject s = setting(q, q.fieldLong("settingId", 0));
        long count = q.fieldLong("questionCount", 0);
        if (count < 5 || count > 50) throw new HttpError(400, "questionCount must be 5 to 50");
        s.addProperty("questionCount", count);
        s.add("questionTypes", q.json().get("questionTypes"));
        s.add("questionDifficulties", q.json().get("questionDifficulties"));
        return Reply.ok(num(s, "id", 0));
    }

    /** A new exam of the setting: up to questionCount questions, taken in turn from its chapters. */
    private Reply start(Req q) {
        JsonObject s = setting(q, q.paramLong("settingId"));
        long userId = num(q.user(), "id", 0);
        long allowance = num(state.settings().getAsJsonObject("freemiumAllowance"), "selfExamCount", 0);
        if (new Account(state).valid(q.user()).isEmpty() && state.ofUser("selfExams", userId).size() >= allowance)
            throw new HttpError(402, "the free self exams are used up");
        List<List<JsonObject>> pools = new ArrayList<>();
        for (long chapterId : longs(s.get("chapterIds")))
            pools.add(chapterQuestions(chapterId));
        List<Long> picked = new ArrayList<>();
        for (int i = 0; picked.size() < num(s, "questionCount", 0); i++) {
            boolean any = false;
            for (List<JsonObject> pool : pools)
                if (i < pool.size() && picked.size() < num(s, "questionCount", 0)) {
                    picked.add(num(pool.get(i), "id", 0));
                    any = true;
                }
            if (!any) break;
        }
        for (JsonObject open : state.where("selfExams", e -> num(e, "userId", 0) == userId && !State.bool(e, "finished")))
            open.addProperty("finished", true);
        JsonObject exam = state.insert("selfExams", obj("userId", userId, "settingId", num(s, "id", 0),
                "questionIds", picked, "answers", new JsonObject(), "finished", false, "startDate", StubServer.now()));
        return Reply.ok(quizDto(exam));
    }

    /** The open self exam or chapter quiz of the setting. */
    private JsonObject openExam(Req q) {
        long settingId = setting(q, q.paramLong("settingId")).get("id").getAsLong();
        List<JsonObject> open = state.where("selfExams", e -> num(e, "settingId", 0) == settingId && !State.bool(e, "finished"));
        open.addAll(state.where("chapterQuizzes", e -> num(e, "settingId", 0) == settingId && !State.bool(e, "finished")));
        return open.stream().findFirst().orElseThrow(() -> new HttpError(404, "no open exam of setting " + settingId));
    }

    /** The user's open mini quizzes whose field has the value. */
    private List<JsonObject> miniQuizzes(Req q, String field, long value) {
        long userId = num(q.user(), "id", 0);
        return state.where("miniQuizzes", e -> num(e, "userId", 0) == userId && num(e, field, 0) == value && !State.bool(e, "finished"));
    }

    /** The chapter's exam questions (a subject's two-choice questions belong to its mini quiz alone). */
    private List<JsonObject> chapterQuestions(long chapterId) {
        return state.where("questions", x -> num(x, "chapterId", 0) == chapterId && num(x, "subjectId", 0) == 0);
    }

    private static List<Long> ids(List<JsonObject> questions) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject x : questions) ids.add(num(x, "id", 0));
        return ids;
    }

    /** The subject's two-choice quiz: the open one when the app continues it, else a new one of all the subject's
     *  questions (the open one closes); its own id is the settingId its answers are saved under. */
    private Reply startMiniQuiz(Req q) {
        long subjectId = q.paramLong("subjectId");
        List<JsonObject> open = miniQuizzes(q, "subjectId", subjectId);
        if (!open.isEmpty() && Boolean.parseBoolean(q.query("continueExam")))
            return Reply.ok(quizDto(open.get(0)));
        open.forEach(e -> e.addProperty("finished", true));
        JsonObject quiz = state.insert("miniQuizzes", obj("userId", num(q.user(), "id", 0), "subjectId", subjectId,
                "questionIds", ids(state.where("questions", x -> num(x, "subjectId", 0) == subjectId)), "answers", new JsonObject(), "finished", false));
        quiz.addProperty("settingId", num(quiz, "id", 0));
        return Reply.ok(quizDto(quiz));
    }

    /** The chapter's quiz: all the chapter's questions under a new setting of the chapter, scored as a self exam
     *  when the app saves it finished (it does not count as one of the free self exams). */
    private Reply chapterQuiz(Req q) {
        long chapterId = q.paramLong("chapterId"), userId = num(q.user(), "id", 0);
        List<Long> ids = ids(chapterQuestions(chapterId));
        JsonObject s = state.insert("examSettings", obj("userId", userId, "chapterIds", List.of(chapterId),
                "questionCount", ids.size()));
        return Reply.ok(quizDto(state.insert("chapterQuizzes", obj("userId", userId, "settingId", num(s, "id", 0),
                "questionIds", ids, "answers", new JsonObject(), "finished", false, "startDate", StubServer.now()))));
    }

    /** Quiz: the exam's questions with the user's saved answers, and every option in one list. */
    private JsonObject quizDto(JsonObject exam) {
        JsonArray questions = new JsonArray(), answers = new JsonArray();
        JsonObject saved = exam.getAsJsonObject("answers");
        for (long id : longs(exam.get("questionIds"))) {
            JsonObject x = state.byId("questions", id);
            JsonObject chapter = null, book = null;
            for (JsonObject b : state.where("books", b -> true))
                for (JsonObject c : objects(b, "chapters"))
                    if (num(c, "id", 0) == num(x, "chapterId", 0)) {
                        chapter = c;
                        book = b;
                    }
            questions.add(obj("questionId", id, "subjectId", num(x, "subjectId", 0), "answerId", id * 10 + num(x, "correct", 0),
                    "selectedAnswerId", num(saved, String.valueOf(id), 0), "question", str(x, "text"),
                    "answerText", str(x, "solution"), "bookName", str(book, "title"), "chapterTitle", str(chapter, "title"), "isLtr", false));
            JsonArray options = x.getAsJsonArray("options");
            for (int k = 1; k <= options.size(); k++)
                answers.add(obj("answerId", id * 10 + k, "questionId", id, "answers", options.get(k - 1).getAsString(),
                        "answerIsTrue", k == num(x, "correct", 0)));
        }
        return obj("settingId", num(exam, "settingId", 0), "questions", questions, "answers", answers);
    }

    /** Stores the answers of the open exam (or mini quiz); finishExam closes it with its score: +3 a right, -1 a
     *  wrong answer, as a percent of 3 per question. */
    private Reply save(Req q, JsonObject exam) {
        List<Long> ids = longs(exam.get("questionIds"));
        JsonObject answers = new JsonObject();
        JsonElement sent = q.json().get("questionAnswers");
        for (JsonElement e : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            long questionId = num(e.getAsJsonObject(), "questionId", 0), answerId = num(e.getAsJsonObject(), "selectedAnswerId", 0);
            if (!ids.contains(questionId) || answerId / 10 != questionId || answerId % 10 < 1
                    || answerId % 10 > state.byId("questions", questionId).getAsJsonArray("options").size())
                throw new HttpError(400, "answer " + answerId + " is not an option of question " + questionId);
            answers.addProperty(String.valueOf(questionId), answerId);
        }
        exam.add("answers", answers);
        if (State.bool(q.json(), "finishExam")) {
            int right = 0, wrong = 0;
            for (long id : ids)
                if (answers.has(String.valueOf(id)))
                    if (num(answers, String.valueOf(id), 0) == id * 10 + num(state.byId("questions", id), "correct", 0)) right++;
                    else wrong++;
            exam.addProperty("finished", true);
            exam.addProperty("correct", right);
            exam.addProperty("wrong", wrong);
            exam.addProperty("notAnswered", ids.size() - right - wrong);
            exam.addProperty("percent", ids.isEmpty() ? 0 : (3 * right - wrong) * 100 / (3 * ids.size()));
        }
        return Reply.ok(true);
    }
}
