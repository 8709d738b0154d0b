/*
 * Tests the dashboard tab against the stub server's default data and holds the setup helpers the
 * other dashboard tests share. logInReturning starts the server, lets the caller change its state,
 * logs in and marks the first-visit dialogs and tab guides as seen; openDashboard then also
 * launches the main activity. started drains recorded activity starts to find one by action. Cards
 * are checked through the views and fragments they bring up.
 */
package ir.talneto.gajino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment;
import ir.talneto.gajino.ui.videoservicenew.VideoServiceFragment;
import stubserver.ForApp;
import stubserver.StubServer;

/** The dashboard tab: what it shows from the server, and where its cards lead. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final AppDriver app = new AppDriver();

    /** Starts the server in the given state and logs the user in as one who has seen the first-visit dialogs and the tabs' guides. */
    static void logInReturning(String mobile, Runnable serverState) throws Exception {
        // The order matters here. The server must exist before serverState edits it through
        // StubServer.current(), and the edit comes before login and launch so the app never sees
        // the default state.
        ForApp.start();
        serverState.run();
        AppDriver.logIn(mobile);
        // Unlike MainShellTest, this leaves the self-exam and planning flags unset.
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT,
                SettingHelper.BOOK_SHELF_FRAGMENT, SettingHelper.VIDEO_SERVICE_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
    }

    /** The same, then opens the main screen. */
    static void openDashboard(AppDriver app, String mobile, Runnable serverState) throws Exception {
        logInReturning(mobile, serverState);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static void openDashboard(AppDriver app, String mobile) throws Exception {
        // The empty runnable keeps the server's default state.
        openDashboard(app, mobile, () -> { });
    }

    /** The first activity intent started since the last call with this action (others are passed over), or null. */
    static Intent started(AppDriver app, String action) {
        // Each call consumes the recorded starts it reads, including those skipped for having
        // another action, so a later call only sees activities started after this one.
        for (Intent i; (i = shadowOf(app.current()).getNextStartedActivity()) != null; )
            if (action.equals(i.getAction()))
                return i;
        return null;
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private Fragment shown() {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(ir.gajino.myket.R.id.container);
    }

    @Test
    public void showsTheUsersBannersBooksVideosAndEvents() throws Exception {
        openDashboard(app, "09121234567");
        // The two banners and the three titles come from the stub server's default data for this
        // user.
        assertEquals(2, ((ViewPager2) app.find("viewPagerBanner")).getAdapter().getItemCount());
        assertEquals("حسابان ۲ - مثلثات", ((TextView) app.find("latestBookTitle")).getText().toString());
        assertEquals("نکته و تست حسابان ۲", ((TextView) app.find("lastVideoTitle")).getText().toString());
        assertEquals("رفع اشکال حسابان: مشتق", ((TextView) app.find("txt_live_title")).getText().toString());
        app.click("new_service");
        app.click("btn_confirm");
        assertEquals("1", ((TextView) app.find("txtTicketCount")).getText().toString());
        // rl_container is the live card, and clicking it brings up the live schedule.
        app.click("rl_container");
        assertNotNull(app.fragment("LiveVideoScheduleFragment"));
    }

    @Test
    public void eventCardOpensTheScreenItLinksTo() throws Exception {
        openDashboard(app, "09121234567");
        // Clicks the event card with this title once the carousel shows it.
        app.clickWhenShown("برنامه‌ریزی هفتگی");
        assertNotNull(app.fragment("JourneyFragment"));
    }

    @Test
    public void examNightCardShowsTheVideosOfTheLatestExamWithSolutions() throws Exception {
        // on first use too: the card asks for the past exams, which stores the latest exam's group
        openDashboard(app, "09121234567");
        app.clickWhenShown("آزمون آنلاین جامع ریاضی");
        assertTrue(app.shows("حل سوال‌های حسابان"));
    }

    /** Whether the sliding event carousel shows this text within 10 seconds. */
    private boolean showsSoon(String text) {
        // At most 20 checks 500 ms apart, so up to 10 seconds of carousel time before the final
        // check.
        for (int tries = 0; tries < 20 && !app.shows(text); tries++)
            app.settle(500);
        return app.shows(text);
    }

    @Test
    public void eventEndTextShowsOnceTheEventHasEnded() throws Exception {
        openDashboard(app, "09121234567");
        assertTrue(showsSoon("آزمون آنلاین جامع ریاضی"));
        // Before the change, the event card has no end-time view.
        assertNull(AppDriver.findIn(app.find("آزمون آنلاین جامع ریاضی"), "txt_event_end_time"));
        // Moves event 2's end into the past on the server. Leaving home and coming back makes the
        // dashboard load again and pick up the change.
        StubServer.current().state().byId("deskEvents", 2).addProperty("eventEndDateTime", "today-1 08:00");
        app.click("item_library");
        app.click("item_home");
        assertTrue(showsSoon("آزمون شروع شد"));
    }

    @Test
    public void eventColourWithoutHashIsShown() throws Exception {
        // the form the server gives books' colours in
        openDashboard(app, "09121234567", () -> StubServer.current().state().where("deskEvents", e -> true)
                .forEach(e -> e.addProperty("colorCode", e.get("colorCode").getAsString().substring(1))));
        assertTrue(showsSoon("میز مطالعه"));
    }

    @Test
    public void continueCardsOpenTheLastBookAndVideo() throws Exception {
        openDashboard(app, "09121234567");
        // This user has a last book and a last video, so the continue cards open the book reader
        // and the video detail.
        app.click("relative_library");
        assertNotNull(app.fragment("ChunkBooksPdfFragment"));
        app.back();
        app.click("relative_progress");
        assertNotNull(app.fragment("VideoServiceDetailFragment"));
    }

    @Test
    public void withNothingReadOrWatchedTheCardsOpenTheTabs() throws Exception {
        // A second user with nothing read or watched, so the same cards fall back to the library
        // and video tabs.
        openDashboard(app, "09187654321");
        app.click("relative_library");
        assertTrue(shown() instanceof BookShelfFragment);
        app.click("item_home");
        app.click("relative_progress");
        assertTrue(shown() instanceof VideoServiceFragment);
    }
}
