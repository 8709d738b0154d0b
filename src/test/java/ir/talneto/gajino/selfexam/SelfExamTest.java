/*
 * Drives the self exam through the whole app in Robolectric against a local StubServer. Each test
 * logs a user in, marks the dialogs and guides as seen, opens the tab, ticks chapters and starts a
 * quiz. It then checks both the screen and the rows the server stored (examSettings, selfExams,
 * errorReports). The helpers build on each other: openTab launches MainActivity, check and
 * startQuiz act on SelfExamFragment, and page and choose reach into the question pager. The server
 * starts before each test and stops after it.
 */
package ir.talneto.gajino.selfexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.quiz.QuestionFragment;
import ir.talneto.gajino.ui.quiz.QuizFragment;
import ir.talneto.gajino.ui.selfexam.SelfExamFragment;
import ir.talneto.gajino.widget.ToolBar;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** The self exam: from the tab to the quiz, the answers the server scores, and the report. */
@RunWith(RobolectricTestRunner.class)
public class SelfExamTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own driver and launched
     * activity.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        // The server must be up before anything logs in or launches, since the login and the first
        // screens send requests to it.
        ForApp.start();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Logs in a returning user who has seen the free-plan and "what's new" dialogs and the guides, and opens the tab. */
    private void openTab(String mobile, boolean guideSeen) {
        AppDriver.logIn(mobile);
        // Setting these flags first keeps the free-plan and update dialogs and the dashboard guide
        // from covering the tab, so later clicks reach it.
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        // The caller decides this flag: false lets guideRunsOnce see the guide start and then find
        // the flag stored as true.
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SELF_EXAM_FRAGMENT, guideSeen);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.click("item_self_exam");
    }

    /** Taps a chapter of the self exam screen (the dashboard's texts lie under it). */
    private void check(String chapter) {
        // The search stays inside SelfExamFragment's view so it does not tap a dashboard text of
        // the same name. The 300 ms settle lets the selection and the bottom sheet update.
        AppDriver.findIn(app.fragment("SelfExamFragment").requireView(), chapter).performClick();
        app.settle(300);
    }

    /** Checks the named chapters of the first book and presses start. */
    private void startQuiz(String... chapters) {
        // This number logs in user 1, whose selfExams rows exams() reads.
        openTab("09121234567", true);
        for (String chapter : chapters)
            check(chapter);
        app.click("buttonStart");
    }

    private State state() {
        return StubServer.current().state();
    }

    private List<JsonObject> exams() {
        // Returns the selfExams rows of user 1, the user that startQuiz logs in.
        return state().ofUser("selfExams", 1);
    }

    /** The question page on screen (the pager resumes only its current page). */
    private View page() {
        // Several question pages can exist at once, so only one that is both resumed and attached
        // to the window counts. If none is, the error lists the texts on screen to show where the
        // app stopped.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments())
            if (f instanceof QuestionFragment && f.isResumed() && f.requireView().isAttachedToWindow())
                return f.requireView();
        throw new AssertionError("no question on the screen:\n" + app.texts());
    }

    private void choose(int answerViewId) {
        page().findViewById(answerViewId).performClick();
        app.settle(300);
    }

    @Test
    public void chosenChaptersAndCountStartAQuiz() {
        openTab("09121234567", true);
        check("تابع");
        check("مثلثات");
        // One tap above the starting count of five gives six, the value shown on screen and then
        // sent.
        app.click("increaseImageButton");
        assertTrue(app.texts(), app.texts().contains("questionCountEditText: 6"));
        app.click("buttonStart");

        // The filter accepts every row; the test starts exactly one exam, so the first setting is
        // the one just sent.
        JsonObject setting = state().where("examSettings", s -> true).get(0);
        assertEquals("[11,12]", setting.get("chapterIds").toString());
        assertEquals(6, State.num(setting, "questionCount", 0));
        assertNotNull(app.fragment("QuizFragment"));
        // both chapters hold four questions, all of them asked
        assertEquals(4, exams().get(0).getAsJsonArray("questionIds").size());
        assertTrue(app.texts(), app.shows("سوال 1"));
    }

    @Test
    public void startShowsOnlyOnceAChapterIsChosen() {
        openTab("09121234567", true);
        // The sheet's view is read through binding, and its top is compared with its parent's
        // height to tell whether any of it is on screen.
        View sheet = ((SelfExamFragment) app.fragment("SelfExamFragment")).binding.bottomSheet;
        int bottom = ((View) sheet.getParent()).getHeight();
        assertTrue(sheet.getTop() + " of " + bottom, sheet.getTop() >= bottom);     // nothing of the sheet on the screen
        check("تابع");
        assertTrue(sheet.getTop() + " of " + bottom, sheet.getTop() < bottom);
    }

    @Test
    public void countStaysWithinFiveToFifty() {
        openTab("09121234567", true);
        check("تابع");
        // 120 is above the range; even after one more increase it reaches the server as 50, the
        // upper bound.
        app.type("questionCountEditText", "120");
        app.click("increaseImageButton");
        app.click("buttonStart");
        assertEquals(50, State.num(state().where("examSettings", s -> true).get(0), "questionCount", 0));
    }

    @Test
    public void startWithTheServerDownStaysOnTheChoice() {
        openTab("09121234567", true);
        check("تابع");
        // Stopping the server after the chapter is ticked makes only the start request fail. The
        // sheet stays collapsed and no quiz opens.
        StubServer.stop();
        app.click("buttonStart");
        assertNull(app.fragment("QuizFragment"));
        SelfExamFragment screen = (SelfExamFragment) app.fragment("SelfExamFragment");
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(screen.binding.bottomSheet).getState());
    }

    @Test
    public void guideRunsOnce() {
        // With the flag false the guide shows its next button, and the flag is stored as true once
        // it runs.
        openTab("09121234567", false);
        app.settle(500);
        assertTrue(app.shows("next_btn"));
        assertTrue(SettingHelper.getBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SELF_EXAM_FRAGMENT, false));
    }

    @Test
    public void emptyDeskSaysNoBook() {
        // This number's user has no books, so the screen shows the empty message instead of
        // chapters.
        openTab("09187654321", true);
        assertTrue(app.texts(), app.shows("کتابی یافت نشد"));
    }

    @Test
    public void finishedAnswersAreScoredAndReported() {
        startQuiz("تابع");
        choose(R.id.answer1_view);           // right
        app.click("nextImageButton");
        choose(R.id.answer2_view);           // wrong
        // Finishing sends the answers and the server scores them: one correct, one wrong, and 33
        // as the stored percent.
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish_and_view_report));

        JsonObject exam = exams().get(0);
        assertTrue(State.bool(exam, "finished"));
        assertEquals(1, State.num(exam, "correct", -1));
        assertEquals(1, State.num(exam, "wrong", -1));
        assertEquals(33, State.num(exam, "percent", -1));
        assertNotNull(app.fragment("ReportFragment"));
        // the report opens on the answer sheet, with each question's solution
        assertEquals(View.VISIBLE, page().findViewById(R.id.descriptive_answer_layout).getVisibility());
    }

    @Test
    public void reportShowsTheScoreOfEachBook() {
        // These two chapters give four questions of one book. Answering one leaves three open,
        // which the overview counts.
        startQuiz("تابع", "مشتق");
        choose(R.id.answer1_view);           // right
        // The toolbar id comes from ir.gajino.myket.R; its first left button leads to
        // ExamOverviewFragment.
        ToolBar toolbar = app.fragment("QuizFragment").requireView().findViewById(ir.gajino.myket.R.id.toolbar);
        toolbar.getLeftToolBarButton(0).performClick();
        app.settle(1500);
        // the overview counts answered and open questions of each book
        assertTrue(app.texts(), app.texts().contains("report_correct: 1\n  report_not_answered: 3"));
        // The lookup stays inside ExamOverviewFragment's view so the tap hits its own button.
        AppDriver.findIn(app.fragment("ExamOverviewFragment").requireView(), "button").performClick();
        app.settle(1500);

        // The report's test tab lists each book with its score.
        app.click(RuntimeEnvironment.getApplication().getString(R.string.test_report));
        assertTrue(app.texts(), app.shows("حسابان ۲"));
        // one right of four: (3 - 0) / 12
        assertTrue(app.texts(), app.texts().contains("chart_text: 25٪"));
    }

    @Test
    public void problemWithAQuestionIsReported() {
        startQuiz("تابع");
        // The report button lives on the current question page, so it is reached through page().
        page().findViewById(R.id.question_report_btn).performClick();
        app.settle(1500);
        app.click("متن سوال ناقص است");
        app.click("send_problem_btn");

        JsonObject report = state().where("errorReports", r -> true).get(0);
        // The chosen problem arrives as item 4, about content 1 of type 3, the type this question
        // report carries.
        assertEquals(4, State.num(report, "errorItemId", 0));
        assertEquals(3, State.num(report, "contentType", 0));
        assertEquals(1, State.num(report, "contentId", 0));
    }

    @Test
    public void savedExamIsOfferedToResume() {
        startQuiz("تابع");
        choose(R.id.answer1_view);
        // Back on a running quiz asks whether to leave; continue_text keeps the exam unfinished
        // for later.
        app.back();
        app.click("continue_text");          // save and continue later

        assertFalse(State.bool(exams().get(0), "finished"));
        // Answers are stored under the question id as a string key; question 1 holds 11.
        assertEquals(11, State.num(exams().get(0).getAsJsonObject("answers"), "1", 0));
        app.click("item_home");
        app.click("item_self_exam");
        // Coming back to the tab with an unfinished exam raises the resume dialog. Yes restores
        // the saved choice, so answer 1 shows as selected again.
        app.click("yes");                    // the resume dialog of the self exam screen
        assertTrue(page().findViewById(R.id.answer1_view).isSelected());
    }

    @Test
    public void examLeftForANewOneIsNoResultOfTheEducationalStatus() {
        startQuiz("تابع");
        choose(R.id.answer2_view);           // wrong
        app.back();
        app.click("continue_text");          // left for later
        app.click("item_home");
        app.click("item_self_exam");
        // No starts a fresh exam on the same chapter, which is then also left for later. The
        // planning status must still show its earlier figure.
        app.click("no");                     // a new exam instead
        check("تابع");
        app.click("buttonStart");
        app.back();
        app.click("continue_text");
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SHOW_PLANNING_INTRO, true);
        app.click("item_planning");
        app.click("planning_educational_status");
        assertEquals(app.texts(), "41.7%", ((TextView) app.find("last_exam_percent_txt")).getText().toString());     // still the seed's last exam
    }

    @Test
    public void planningExamOpenedEarlierLeavesTheSelfExamItsOwnExit() {
        // A planning quiz is created first; the self exam quiz made afterwards must still offer
        // continue_text on back.
        QuizFragment.newExamInstanceForPlanningService(1, false, "");
        startQuiz("تابع");
        app.back();
        assertTrue(app.shows("continue_text"));   // save and continue later, which planning exams hide
    }

    @Test
    public void freePlanUsedUpMeetsTheBuyDialog() {
        // Three finished exams of user 1 use up the free plan in this setup. Starting then opens
        // the buy dialog and stores no fourth exam.
        for (int i = 0; i < 3; i++)
            state().insert("selfExams", State.obj("userId", 1, "settingId", 0, "finished", true));
        startQuiz("تابع");
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        assertEquals(3, exams().size());
    }

    @Test
    public void resumeTheServerNoLongerHasMeetsNoBuyDialog() {
        state().insert("selfExams", State.obj("userId", 1, "settingId", 99, "finished", false));   // its setting is gone: 404
        openTab("09121234567", true);
        // Yes tries to resume the exam. Although its setting is gone, the quiz still opens and no
        // buy dialog follows.
        app.click("yes");
        assertNotNull(app.fragment("QuizFragment"));
        assertNull(app.fragment("BuyPackageDialogFragment"));
    }
}
