/*
 * Checks the dashboard's step-by-step guide dialog. It appears on a first visit after the
 * what's-new dialog, with its step count and progress bar, and the toolbar's guide icon opens it
 * on each tab. Tests start the server themselves or through DashboardTest, and stop it after.
 */
package ir.talneto.gajino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.StubServer;

/** The step-by-step guides: on the first visit of the dashboard and from the toolbar's guide icon on each tab. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void firstVisitRunsTheDashboardGuideAfterWhatsNew() throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
        // Only the free-plan flag is set, so the what's-new dialog comes first and has to be
        // dismissed before the guide appears.
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.FREEMIUM_USER_MODAL, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.click("i_realize_btn");
        assertEquals(app.current().getString(R.string.dashboard_guide_title_1), text("txt_title"));
        assertEquals("7", text("total_step")); // five fixed steps, the live class and the last video
        // Six next clicks move from step 1 to step 7, the last one.
        for (int step = 2; step <= 7; step++)
            app.click("next_btn");
        assertEquals(app.current().getString(R.string.dashboard_guide_title_8), text("txt_title"));
        app.click("ok_btn");
        assertNull(app.dialog());
    }

    @Test
    public void previousShowsTheProgressTheStepHadOnTheWayForward() throws Exception {
        DashboardTest.openDashboard(app, "09121234567");
        app.click("guide_img");
        for (int step = 2; step <= 7; step++)
            app.click("next_btn");
        app.click("previous_btn");
        assertEquals("6", text("current_step"));
        // 100 / 7 is 14 in integer division, so each step adds 15, and step 6 shows 90 even when
        // it is reached going backwards.
        assertEquals(90, ((android.widget.ProgressBar) app.find("step_progressBar")).getProgress()); // 6 x (100 / 7 + 1)
    }

    @Test
    public void guideIconShowsTheGuideOfEachTab() throws Exception {
        DashboardTest.openDashboard(app, "09121234567");
        // Marks the self-exam guide as seen, so on that tab the guide only opens from the icon.
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.SELF_EXAM_FRAGMENT, true);
        for (String tab : new String[]{"item_home", "item_library", "item_videos", "item_self_exam"}) {
            app.click(tab);
            app.click("guide_img");
            // The tab name is the failure message, so a failing assertion says which tab failed.
            assertEquals(tab, "1", text("current_step"));
            app.click("close_img");
            assertNull(tab, app.dialog());
        }
    }
}
