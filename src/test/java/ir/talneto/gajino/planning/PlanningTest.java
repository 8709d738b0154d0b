/*
 * Robolectric tests that drive the planning tab through AppDriver for user 1 against a stub
 * server, checking the calendar, a day's lesson plan and the educational status. Before each test
 * the stub server is started, the user logs in, three start-up settings are marked seen and
 * MainActivity is launched; after each test the server is stopped. Tests either change the server
 * state through StubServer.current().state() before opening a screen, or read it back after
 * tapping, so server data and UI are checked together. The helpers find rows and wait a fixed time
 * after clicks so that replies and fragment changes land before any assertion.
 */
package ir.talneto.gajino.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarViewModel;
import saman.zamani.persiandate.PersianDate;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** The planning tab: the calendar, a day's plan and the educational status, for user 1 (free plan). */
@RunWith(RobolectricTestRunner.class)
public class PlanningTest {
    /**
     * One driver per test instance; it holds the launched activity that every find, click and
     * settle acts on.
     */
    private final AppDriver app = new AppDriver();

    /**
     * The order matters: the stub server comes up, then the login, then the settings, and the
     * launch comes last so the activity starts with those settings already stored.
     */
    @Before
    public void start() throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
        // Each of these settings is stored as true before launch, so the dialogs and guides keyed
        // by them are treated as already seen.
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @After
    public void stop() {
        // Stops the stub server that ForApp.start began in setup.
        StubServer.stop();
    }

    /**
     * Looks the view up by its id name and reads its text; it throws ClassCastException if that
     * view is not a TextView.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Storing SHOW_PLANNING_INTRO as true lets the tab open straight to the calendar, without the
     * onboarding pager that the first test pages through.
     */
    private void openToday() {
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SHOW_PLANNING_INTRO, true);
        app.click("item_planning");
        app.click("planning_service");
    }

    /** Row i of the list with this id. */
    private View row(String listId, int i) {
        // The wait after finding the list lets it lay out; getChildAt counts laid-out children,
        // not adapter positions, and returns null when fewer than i + 1 rows are on screen.
        RecyclerView list = (RecyclerView) app.find(listId);
        app.settle(300);
        return list.getChildAt(i);
    }

    /**
     * The 1500 ms settle after the click gives requests and fragment transactions time to finish
     * before the caller asserts.
     */
    private void click(View view) {
        view.performClick();
        app.settle(1500);
    }

    /**
     * Walks every lesson plan of user 1 in the server state and every item in it; State.num reads
     * a missing id as 0, and null comes back when no plan holds the id.
     */
    private JsonObject lesson(long id) {
        for (JsonObject plan : StubServer.current().state().ofUser("lessonPlans", 1))
            for (JsonObject l : State.objects(plan, "items"))
                if (State.num(l, "id", 0) == id) return l;
        return null;
    }

    /**
     * Uses the default calendar; since Saturday opens the Persian week, it has no earlier day in
     * the same week, so the tests pick tomorrow instead.
     */
    private static boolean isSaturday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    @Test
    public void calendarShowsTheDaysPlanMovesAndOpensADay() {
        app.click("item_planning");
        // Without SHOW_PLANNING_INTRO stored, the first visit shows the onboarding pager, and four
        // taps on next page through it and close it.
        assertTrue(app.shows("planning_onboarding_pager"));
        for (int i = 0; i < 4; i++)
            app.click("planning_onboarding_next");
        assertFalse(app.shows("planning_onboarding_pager"));
        // Today's progress in the stub data is 66%.
        assertEquals("66%", text("progress_txt"));

        String saturday = text("saturday_txt");
        // Moving one week ahead must change the Saturday label, and moving back must restore it
        // exactly.
        app.click("calendar_next");
        assertNotEquals(saturday, text("saturday_txt"));
        app.click("calendar_previous");
        assertEquals(saturday, text("saturday_txt"));

        // another day of this week: yesterday, all done, or on a Saturday tomorrow, none done
        PersianDate other = new PersianDate(new Date(System.currentTimeMillis() + (isSaturday() ? 1 : -1) * 86_400_000L));
        // Days are tapped by the text of their Persian day-of-month number.
        app.click(String.valueOf(other.getShDay()));
        assertEquals(isSaturday() ? "0%" : "100%", text("progress_txt"));

        // Opens the detail of the selected day, not today, so it lists 2 lessons, while today
        // lists 3.
        app.click("planning_service");
        assertNotNull(app.fragment("PlanningServiceTodayDetailFragment"));
        assertEquals(2, ((RecyclerView) app.find("planning_lesson_list")).getAdapter().getItemCount());
    }

    @Test
    public void calendarLoadsAnExamEarlyOnTheMonthsFirstDay() {
        PersianDate today = new PersianDate();
        // Converts the first day of the current Persian month to a Gregorian year, month and day
        // array.
        int[] first = today.jalali_to_gregorian(today.getShYear(), today.getShMonth(), 1);
        // Deep-copies exam 4 so the stored exam 4 stays unchanged while the copy gets a new start
        // date.
        JsonObject exam = StubServer.current().state().byId("exams", 4).deepCopy();
        // Locale.ENGLISH keeps the digits ASCII under any default locale; the time is midnight of
        // that first day.
        exam.addProperty("startDate", String.format(java.util.Locale.ENGLISH, "%d-%02d-%02dT00:00:00", first[0], first[1], first[2]));
        // The inserted object carries the id the state assigned, which the check below looks for.
        long id = State.num(StubServer.current().state().insert("exams", exam), "id", 0);
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SHOW_PLANNING_INTRO, true);
        app.click("item_planning");
        boolean loaded = false;
        // Reads the calendar view model's exam list directly; if it was never loaded, getValue is
        // null and the loop throws.
        for (Exam e : new ViewModelProvider(app.fragment("PlanningServiceCalendarFragment")).get(PlanningServiceCalendarViewModel.class).getExams().getValue())
            loaded |= e.id == id;
        assertTrue(loaded);     // the range starts at the day's midnight, not at the time it is now
    }

    @Test
    public void aDayWithoutAPlanShowsNoProgress() {
        StubServer.current().state().remove("lessonPlans", p -> State.num(p, "id", 0) != 1);     // only today has a plan
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SHOW_PLANNING_INTRO, true);
        app.click("item_planning");
        // Today still has its plan, so its progress shows before another day is chosen.
        assertEquals("66%", text("progress_txt"));
        app.click(String.valueOf(new PersianDate(new Date(System.currentTimeMillis() + (isSaturday() ? 1 : -1) * 86_400_000L)).getShDay()));
        // On a day with no plan, neither the selected-day view nor the progress text may appear.
        assertFalse(app.shows("planning_selected_day") || app.shows("progress_txt"));
    }

    @Test
    public void checkingALessonOfTheDayIsStored() {
        openToday();
        // Today's plan in the stub data holds three lessons.
        assertEquals(3, ((RecyclerView) app.find("planning_lesson_list")).getAdapter().getItemCount());
        assertFalse(State.bool(lesson(13), "done"));
        // Row 2 is lesson 13; tapping its check image must store done as true on the server.
        click(row("planning_lesson_list", 2).findViewById(R.id.check_img));
        assertTrue(State.bool(lesson(13), "done"));
        // After tapping row 0's check, lesson 11 must be stored as not done.
        click(row("planning_lesson_list", 0).findViewById(R.id.check_img));
        assertFalse(State.bool(lesson(11), "done"));
    }

    @Test
    public void planItemsOpenTheResultTheBuyDialogAndTheBookPage() {
        openToday();
        // Tapping the item's layout expands the row and shows its nested list of parts.
        click(row("planning_lesson_list", 0).findViewById(R.id.layout_plan_item));
        View parts = row("planning_lesson_list", 0).findViewById(R.id.planning_lesson_item_list);
        // The third part's result button opens the exam report for setting 502.
        click(((RecyclerView) parts).getChildAt(2).findViewById(R.id.show_result_exam_btn));
        assertEquals(502, app.fragment("PlanningServiceExamReportFragment").requireArguments().getLong("SETTING_ID"));
        app.back();

        // Each part is reached by expanding row 0 again after coming back.
        click(row("planning_lesson_list", 0).findViewById(R.id.layout_plan_item));
        parts = row("planning_lesson_list", 0).findViewById(R.id.planning_lesson_item_list);
        click(((RecyclerView) parts).getChildAt(1).findViewById(R.id.show_video_btn));
        assertNotNull(app.fragment("PlanningServiceVideoAlertDialog"));
        app.back();

        // the free plan meets the buy dialog before an exam
        click(row("planning_lesson_list", 2).findViewById(R.id.layout_plan_item));
        // For user 1, who has no paid package, starting an exam opens the buy dialog instead of
        // the exam.
        click(row("planning_lesson_list", 2).findViewById(R.id.start_exam_btn));
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        app.back();

        click(row("planning_lesson_list", 0).findViewById(R.id.layout_plan_item));
        click(row("planning_lesson_list", 0).findViewById(R.id.show_Book_btn));
        // The test does not rely on a key name: it scans the PDF screen's arguments for the one
        // value that is a Document.
        Bundle reader = app.fragment("PdfNewFragment").requireArguments();
        Document document = null;
        for (String key : reader.keySet())
            if (reader.get(key) instanceof Document) document = (Document) reader.get(key);
        assertEquals(12, document.id);          // the chapter that holds page 45
        // The chapter found starts at page 15, so it holds page 45.
        assertEquals(15, (int) document.fromPage);
    }

    @Test
    public void aBookPageInNoChapterLeavesTheDayOpen() {
        // Moves the start page of every part whose itemType is 2 in plan 1.
        for (JsonObject l : State.objects(StubServer.current().state().byId("lessonPlans", 1), "items"))
            for (JsonObject p : State.objects(l, "parts"))
                if (State.num(p, "itemType", 0) == 2) p.addProperty("startPage", 9999);     // past the book's last chapter
        openToday();
        click(row("planning_lesson_list", 0).findViewById(R.id.layout_plan_item));
        click(row("planning_lesson_list", 0).findViewById(R.id.show_Book_btn));
        // With no chapter matching, no PDF screen opens and the day's detail stays in front.
        assertNull(app.fragment("PdfNewFragment"));
        assertNotNull(app.fragment("PlanningServiceTodayDetailFragment"));
    }

    @Test
    public void theBookPageArrivingAfterTheScreenTurnedIsDropped() {
        openToday();
        click(row("planning_lesson_list", 0).findViewById(R.id.layout_plan_item));
        // performClick without a settle leaves the book request unanswered when the activity is
        // recreated.
        row("planning_lesson_list", 0).findViewById(R.id.show_Book_btn).performClick();
        app.current().recreate();     // the screen turns before the reply: the asking fragment is gone
        app.settle(1500);
        // The reply that arrives after recreation must not open the PDF screen.
        assertNull(app.fragment("PdfNewFragment"));
    }

    @Test
    public void thePlansVideoDialogLeftOpenWhenTheScreenTurnsCloses() {
        openToday();
        click(row("planning_lesson_list", 0).findViewById(R.id.layout_plan_item));
        View parts = row("planning_lesson_list", 0).findViewById(R.id.planning_lesson_item_list);
        click(((RecyclerView) parts).getChildAt(1).findViewById(R.id.show_video_btn));
        app.current().recreate();
        app.settle(1500);
        // After the activity is recreated, the video dialog opened before must be gone.
        assertNull(app.fragment("PlanningServiceVideoAlertDialog"));
    }

    @Test
    public void anExamReportWithoutAnswersStaysOpen() {
        // Gives the first planning exam with setting 502 an empty questions array; JsonObject.add
        // replaces any existing array, and get(0) throws if no such exam exists.
        StubServer.current().state().where("planningExams", e -> State.num(e, "settingId", 0) == 502).get(0).add("questions", new JsonArray());
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SHOW_PLANNING_INTRO, true);
        app.click("item_planning");
        app.click("planning_educational_status");
        app.click("show_detail_last_exam");
        assertNotNull(app.fragment("PlanningServiceExamReportFragment"));
        // The report opens and keeps its tab layout even with no questions.
        assertTrue(app.shows("tabLayout_service"));
    }

    @Test
    public void educationalStatusShowsTheLastExamAndTheChapters() {
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SHOW_PLANNING_INTRO, true);
        app.click("item_planning");
        app.click("planning_educational_status");
        // The last exam in the stub data is this book.
        assertEquals("حسابان ۲", text("last_exam_name_txt"));
        assertEquals("41.7%", text("last_exam_percent_txt"));     // the last exam: 2 right, 1 wrong, 1 blank
        // Switches to the overall-percentage tab by its label.
        app.click("درصد کلی");
        RecyclerView chapters = (RecyclerView) app.find("overall_percentage_recycler");
        // Only laid-out chapter rows are checked, and each one whose book title ends with this
        // word has its detail opened.
        for (int i = 0; i < chapters.getChildCount(); i++)
            if (((TextView) chapters.getChildAt(i).findViewById(R.id.exam_book_txt)).getText().toString().endsWith("تابع"))
                click(chapters.getChildAt(i).findViewById(R.id.show_detail_txt));
        // The chapter opened is chapter 11.
        assertEquals(11, app.fragment("PlanningServiceDetailChapterExamFragment").requireArguments().getInt("CHAPTER_ID"));
        app.click("show_answer_sheet_txt");
        // The answer sheet of that chapter opens setting 501, while the last exam's detail opens
        // 502.
        assertEquals(501, app.fragment("PlanningServiceExamReportFragment").requireArguments().getLong("SETTING_ID"));
        // Two backs return from the report and the chapter detail to the status screen.
        app.back();
        app.back();
        app.click("show_detail_last_exam");
        assertEquals(502, app.fragment("PlanningServiceExamReportFragment").requireArguments().getLong("SETTING_ID"));
    }
}
