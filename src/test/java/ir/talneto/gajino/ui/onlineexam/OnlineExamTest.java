/*
 * Exercises the online exam screens against the stub server. open() logs a user in, sets the guide
 * and dialog flags to seen, copies the user's grade field id from the stub's user record into
 * settings, and launches the main activity. It launches with either the "/onlineexam" link or an
 * unfinished exam id. Tests then click through the screens and check the stub's participation
 * records, the device's pending answer queue, toasts, and the activities and services the app
 * started. participation() and text() read back the server state and view text that the assertions
 * compare.
 */
package ir.talneto.gajino.ui.onlineexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.db.ExamAnswerQueue;
import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.services.ExamAnswerSenderService;
import ir.talneto.gajino.ui.onlineexam.detail.ExamDetailFragment;
import stubserver.ForApp;
import stubserver.StubServer;

/** Online exams, opened from the "/onlineexam" link: the list, registration, taking an exam, details and results. */
@RunWith(RobolectricTestRunner.class)
public class OnlineExamTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ForApp.start();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Logs the user in as a returning user (profile stored, dialogs and guides seen) and opens the main screen with the extras. */
    private void open(String mobile, Intent extras) {
        AppDriver.logIn(mobile);
        // Setting these five flags to true keeps first-run dialogs and guides from covering the
        // views the tests click.
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL,
                SettingHelper.DASHBOARD_FRAGMENT, SettingHelper.VIDEO_SERVICE_FRAGMENT, SettingHelper.ONLINE_EXAM_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        // The mobile must belong to a seeded user that has a gradeFieldId; otherwise find or get
        // yields null and this line throws.
        SettingHelper.putLong(RuntimeEnvironment.getApplication(), SettingHelper.GRADE_FIELD_ID,
                StubServer.current().state().find("users", "mobileNumber", mobile).get("gradeFieldId").getAsLong());
        // setClass changes the caller's intent in place, so its extras reach MainActivity
        // unchanged.
        app.launch(extras.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private void openExams() {
        open("09121234567", new Intent().putExtra("data", "/onlineexam"));
    }

    /**
     * Returns the first participation matching both ids, or null when that user never registered
     * for that exam; several tests assert on that null.
     */
    private JsonObject participation(long userId, long examId) {
        return StubServer.current().state().where("examParticipations",
                p -> p.get("customerId").getAsLong() == userId && p.get("examId").getAsLong() == examId).stream().findFirst().orElse(null);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void examListShowsTheNextExamAndThePastExams() {
        openExams();
        assertNotNull(app.fragment("OnlineExamFragment"));
        // the next exam starts at today+5 08:00: 4 or 5 whole days away by the time of day (Persian digits)
        long days = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDate.now().plusDays(5).atTime(8, 0)).toDays();
        // Duration.toDays truncates: at 10:00 today the gap to today+5 08:00 is 4 days 22 hours,
        // giving 4, while before 08:00 it gives 5.
        assertEquals(String.format(new java.util.Locale("fa"), "%d", days), text("timerDaysTextView"));
        assertTrue(app.shows("آزمون آنلاین آذرماه")); // the latest past exam comes first
    }

    @Test
    public void startingTheRunningExamRegistersAndShowsItsQuestions() {
        openExams();
        app.click("enterExamButton");
        // Entering the running exam alone must create user 1's participation in exam 5.
        assertNotNull(participation(1, 5));
        // The screen's texts are passed as the failure message, so a failing run prints what was
        // shown.
        assertTrue(app.texts(), app.texts().contains("مشتق sin x کدام است؟"));
    }

    @Test
    public void anExamThatIsNotFreeOffersThePackageInsteadOfRegistering() {
        open("09187654321", new Intent().putExtra("data", "/onlineexam")); // a user without a package
        app.click("enterExamButton");
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        // No participation is stored for this pair, so the buy dialog came instead of
        // registration.
        assertNull(participation(3, 7));
    }

    @Test
    public void answeringAndFinishingSendsTheAnswersAndEndsTheExam() {
        openExams();
        app.click("enterExamButton");
        // One option is clicked for each of the two questions before finishing.
        app.click("cos x");
        app.click("۹۰");
        app.click("finish_exam_button");
        JsonObject taken = participation(1, 5);
        // Answers are stored as question id to chosen option, here option 1 for both questions 5
        // and 6; the JSON is compared as a string, so key order counts too.
        assertEquals("{\"5\":1,\"6\":1}", taken.get("answers").toString());
        assertTrue(taken.get("finished").getAsBoolean());
        assertNotNull(app.fragment("OnlineExamFragment"));
        assertTrue(app.shows("examDoneTextView"));
    }

    @Test
    public void answersLeftUnsentAreSentByTheAnswerSender() {
        openExams();
        app.click("enterExamButton");
        app.click("cos x");
        // Leaving the exam with an answer not yet sent starts ExamAnswerSenderService.
        app.back();
        Intent started;
        // Skips other started services until the sender's intent turns up.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started.getComponent() == null || !started.getComponent().getClassName().equals(ExamAnswerSenderService.class.getName()));
        // Robolectric only records started services, so the sender is built and run by hand with
        // the recorded intent.
        Robolectric.buildService(ExamAnswerSenderService.class, started).create().startCommand(0, 1);
        // Gives the service's request time to reach the stub.
        app.settle(1500);
        JsonObject taken = participation(1, 5);
        assertEquals("{\"5\":1}", taken.get("answers").toString());
        // The answer arrives, but the exam stays unfinished because leaving does not end it.
        assertTrue(!taken.get("finished").getAsBoolean());
    }

    @Test
    public void answersTheServerCouldNotTakeStayKept() {
        openExams();
        app.click("enterExamButton");
        app.click("cos x");
        // With the stub stopped, the finish request fails.
        StubServer.stop();
        app.click("finish_exam_button");
        assertEquals(RuntimeEnvironment.getApplication().getString(ir.talneto.gajino.R.string.error), ShadowToast.getTextOfLatestToast());
        // The unsent answer stays queued on the device under exam id 5 as a JSON list of question
        // id and answer.
        assertEquals("[{\"questionId\":5,\"answer\":1}]", ExamAnswerQueue.pending(RuntimeEnvironment.getApplication()).get(5L));
    }

    @Test
    public void anUnfinishedExamCanBeContinuedAtStart() {
        open("09351112233", new Intent().putExtra("uncompleted_exam_id", 2L)); // as the log-in hands it on
        // Continuing must show the unfinished exam's questions.
        app.click("continue_exam_button");
        assertTrue(app.texts(), app.texts().contains("واحد ساختاری و عملی حیات چیست؟"));
    }

    @Test
    public void anUnfinishedExamCanBeEndedAtStart() {
        open("09351112233", new Intent().putExtra("uncompleted_exam_id", 2L));
        app.click("end_exam_button");
        // Ending must mark user 2's participation in exam 2 finished on the stub.
        assertTrue(participation(2, 2).get("finished").getAsBoolean());
    }

    @Test
    public void nextExamShowsItsDetailAndBudgeting() {
        openExams();
        app.click("nextExamButton");
        assertEquals("آزمون آنلاین جامع ریاضی دی‌ماه", text("txtExamTitle"));
        assertTrue(app.shows("حسابان ۲: فصل ۱ تا ۳ (۲۰ سوال)"));
        assertEquals("تعداد سؤال‌های عمومی: 2 سوال", text("txtPublicQuestionCount"));     // from the exam's questions
    }

    @Test
    public void pastExamDetailShowsBudgetingAndTheBasicResultComputedFromTheAnswers() {
        openExams();
        app.click("exam_detail_button"); // the latest past exam: 1 right and 1 wrong in one book, 1 unanswered in the other
        assertTrue(app.shows("حسابان ۲: لگاریتم و مشتق (۲ سوال)"));
        app.click("کارنامه اولیه ");
        // Each count comes from the seeded answers: one right, one wrong and one unanswered.
        assertTrue(app.texts(), app.shows("درست 1") && app.shows("نادرست 1") && app.shows("بی‌پاسخ 1"));
    }

    @Test
    public void finalReportOpensTheResultPageWithTheUsersKey() throws Exception {
        openExams();
        app.click("exam_detail_button");
        app.click("کارنامه نهایی");
        app.click("btn_get_report");
        // The report is opened as a VIEW intent rather than inside the app, so the test reads the
        // intent the app handed to Android.
        Intent page = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The URL must end with the resultKey stored on user 1's participation in exam 6.
        assertTrue(page.getDataString().endsWith("?securityKey=" + participation(1, 6).get("resultKey").getAsString()));
        // The page itself is fetched from the stub at that URL and read as UTF-8.
        String result = new String(new java.net.URL(page.getDataString()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(result, result.contains("<td>حسابان ۲</td><td>1</td><td>1</td><td>0</td><td>33.3%</td>"));     // the page, from the user's answers
    }

    @Test
    public void finalResultScreenOpensTheResultPageWithTheUsersKey() {
        openExams();
        app.click("exam_detail_button"); // the past exam, registered, final result out (status 5)
        // The exam is taken from the open detail fragment's arguments and shown again under the
        // final-result tag.
        Exam exam = app.fragment("ExamDetailFragment").requireArguments().getParcelable("exam");
        ((MainActivity) app.current()).showFullFragment(ExamDetailFragment.newInstanceExam(exam), "FinalOnlineExamResultFragment");
        // Lets the fragment transaction and its loading finish before the button is clicked.
        app.settle(1500);
        app.click("getResultBtn");
        Intent page = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("?securityKey=" + participation(1, 6).get("resultKey").getAsString()));
    }

    @Test
    public void pastExamVideosListAndOpenThePlayer() {
        openExams();
        app.click("exam_video_button");
        assertTrue(app.shows("حل سوال‌های هندسه"));
        app.click("حل سوال‌های حسابان");
        // The player must sit in the night fragment's own child playerFrameLayout.
        assertNotNull(app.fragment("ExamNightFragment").getChildFragmentManager().findFragmentById(ir.talneto.gajino.R.id.playerFrameLayout));
    }
}
