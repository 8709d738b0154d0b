/*
 * Drives the main activity of a logged-in returning user against the stub server and checks its
 * toolbar and bottom navigation. Before each launch the test starts the stub server, logs in, and
 * marks the first-visit dialogs, tab guides and planning intro as seen, so the dashboard opens
 * with nothing over it. The server is stopped after each test. Tabs are driven by clicking their
 * menu item ids and checked through the fragment that ends up in the activity's container view.
 */
package ir.talneto.gajino.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.MainActivity;
import ir.talneto.gajino.R;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.data.dto.User;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.model.remote.api.AuthorizationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment;
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarFragment;
import ir.talneto.gajino.ui.selfexam.SelfExamFragment;
import ir.talneto.gajino.ui.videoservicenew.VideoServiceFragment;
import stubserver.ForApp;
import stubserver.StubServer;
import ui.dashboard.DashboardFragment;

/** The main screen: toolbar from the server, and the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * One driver per test instance; it holds the activity it launched, which shown(), the clicks
     * and the touch test act on.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        // The server has to run before logIn, which goes through it, and before the launch below.
        ForApp.start();
        AppDriver.logIn("09121234567");
        // a returning user, who has seen the free-plan and "what's new" dialogs, the tabs' guides and the planning intro
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT,
                SettingHelper.BOOK_SHELF_FRAGMENT, SettingHelper.VIDEO_SERVICE_FRAGMENT, SettingHelper.SELF_EXAM_FRAGMENT,
                SettingHelper.SHOW_PLANNING_INTRO})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        // Launched only after the flags are written, so they are already in place when the main
        // screen starts.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private Fragment shown() {
        // The fragment currently held in the activity's container view, checked by type after each
        // tab click.
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(ir.gajino.myket.R.id.container);
    }

    @Test
    public void toolbarShowsTheUsersStars() {
        AtomicReference<User> user = new AtomicReference<>();
        // Asks the stub server for user 1 through the app's own web service, so the expected star
        // count is whatever the server holds rather than a number fixed in the test.
        AuthorizationService.getInstance().getWebService().getBaseUserInfo(1).enqueue(new WebResponseCallback<User>(null) {
            @Override
            public void onResponse(WebResponse<User> response) {
                user.set(response.result);
            }

            @Override
            public void onFailure() {
            }
        });
        // The expected value is the User the callback put into the reference, as returned by
        // AppDriver.await; onFailure leaves the reference empty.
        assertEquals(String.valueOf(AppDriver.await(user).starCount), ((TextView) app.find("star_count")).getText().toString());
    }

    @Test
    public void eachTabOpensItsScreen() {
        assertTrue(shown() instanceof DashboardFragment);
        // Walks all five tabs in turn and then back to home, so a wrong item-to-fragment mapping
        // for any one tab fails here.
        app.click("item_library");
        assertTrue(shown() instanceof BookShelfFragment);
        app.click("item_videos");
        assertTrue(shown() instanceof VideoServiceFragment);
        app.click("item_self_exam");
        assertTrue(shown() instanceof SelfExamFragment);
        app.click("item_planning");
        assertTrue(shown() instanceof PlanningServiceCalendarFragment);
        app.click("item_home");
        assertTrue(shown() instanceof DashboardFragment);
    }

    @Test
    public void backFromATabReturnsToTheDashboard() {
        app.click("item_library");
        // Back from a non-home tab has to land on the dashboard and also move the bar's selection
        // back to item_home, not only swap the fragment.
        app.back();
        assertTrue(shown() instanceof DashboardFragment);
        assertEquals(R.id.item_home, ((BottomNavigationView) app.find("bottomNavigation")).getSelectedItemId());
    }

    @Test
    public void aFullPageGetsTheTouchesAtItsFootOverTheBottomBar() {
        // The profile image opens a full page that lies over the bottom bar.
        app.click("profile_image_view");
        View bar = app.find("bottomNavigation");
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Sends a down and then an up at one tenth of the bar's width and half its height, in
        // window coordinates, a spot that would select a bar item if the bar got the touch. Both
        // events are obtained with down time and event time 0 and no meta state.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            app.current().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + bar.getWidth() / 10f, at[1] + bar.getHeight() / 2f, 0));
        app.settle(500);
        // Home still being selected after the settle shows that the page, not the bar, took the
        // tap.
        assertEquals(R.id.item_home, ((BottomNavigationView) bar).getSelectedItemId());
    }
}
