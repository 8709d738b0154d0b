/*
 * Logs in user 2, grants a package, marks the once-only screen flags as seen and opens
 * MainActivity, then goes through planning to a lesson plan's exam. The first test checks that
 * starting the exam gives the plan's part a nonzero settingId on the server, that the report
 * receives that id and that the educational status shows the result. The second test adds a copy
 * of the day's part so a second exam exists, and checks that it starts with its own setting.
 * Server data is read and changed through StubServer.current().state() around the taps.
 */
package ir.talneto.gajino.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.PackageHolder;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** A plan's exam for user 2, made a package holder: the self-exam settings are saved, then the quiz starts. */
@RunWith(RobolectricTestRunner.class)
public class PlanExamTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    /**
     * Every test calls this first, since it starts the server that logIn needs.
     */
    private void openPlanningAsPackageHolder() throws Exception {
        ForApp.start();
        AppDriver.logIn("09351112233");
        PackageHolder.grant(2, 3, 1);
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT,
                SettingHelper.SHOW_PLANNING_INTRO})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void startingThePlansExamSavesItsSettingsAndOpensTheQuiz() throws Exception {
        openPlanningAsPackageHolder();
        // Goes from the planning tab to the service, then the first plan item and its exam button.
        app.click("item_planning");
        app.click("planning_service");
        app.click("layout_plan_item");
        app.click("start_exam_btn");
        assertNotNull(app.fragment("QuizFragment"));
        // Reads settingId from the first part of the first item of user 2's first lesson plan; a
        // missing field reads as 0, so a nonzero value shows the start stored a setting.
        long settingId = State.num(State.objects(State.objects(StubServer.current().state().ofUser("lessonPlans", 2).get(0), "items").get(0), "parts").get(0), "settingId", 0);
        assertNotEquals(0, settingId);
        // the first of the chapter's two questions answered right, then the exam finished
        app.click("answer1_view");
        app.click("nextImageButton");
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish_and_view_report));
        // The report is opened with that same setting id under SETTING_ID.
        assertEquals(settingId, app.fragment("PlanningServiceExamReportFragment").requireArguments().getLong("SETTING_ID"));
        app.back();
        assertTrue(app.shows("show_result_exam_btn"));      // the lesson now offers its report, not the exam
        app.back();
        app.click("planning_educational_status");
        assertEquals("زیست‌شناسی ۲", ((TextView) app.find("last_exam_name_txt")).getText().toString());
        // One right answer out of two questions gives 50.0%.
        assertEquals("50.0%", ((TextView) app.find("last_exam_percent_txt")).getText().toString());     // 1 right, 1 blank
    }

    @Test
    public void theDaysSecondExamOpensWithItsOwnSettings() throws Exception {
        openPlanningAsPackageHolder();
        JsonArray parts = State.objects(StubServer.current().state().ofUser("lessonPlans", 2).get(0), "items").get(0).getAsJsonArray("parts");
        // The first part is deep-copied so the copy's id can become 412 without changing the
        // original; it is appended as a second exam before the planning screens are opened.
        JsonObject second = parts.get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", 412);
        parts.add(second);
        app.click("item_planning");
        app.click("planning_service");
        app.click("layout_plan_item");
        app.click("start_exam_btn");
        app.click("answer1_view");
        app.click("nextImageButton");
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish_and_view_report));
        app.back();
        app.click("start_exam_btn");      // the first exam now offers its report: this is the second's
        // The quiz's SettingId must differ from the first part's and equal the one the server now
        // holds on the second part, so each exam keeps its own setting.
        long first = State.num(parts.get(0).getAsJsonObject(), "settingId", 0);
        long settingId = app.fragment("QuizFragment").requireArguments().getLong("SettingId");
        assertNotEquals(first, settingId);
        assertEquals(settingId, State.num(parts.get(1).getAsJsonObject(), "settingId", 0));
    }
}
