/*
 * Tests live classes, from the schedule opened by the dashboard's live card through joining, the
 * stream and the chat. Each test logs in and marks the first-visit dialogs as seen, but the launch
 * waits until the test has set the server state. onAir adds a class already on air, and the tests
 * then address it as id 5 in the stream URL, messages and lookups. Chat messages are checked both
 * in the server state and on screen.
 */
package ir.talneto.gajino.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment;
import ir.talneto.gajino.ui.video.exo.ExoVideoViewModel;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** Live classes: the schedule from the dashboard's live card, joining, the stream and the chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        // Logs in but does not launch, so a test can change the server before the screen loads.
        ForApp.start();
        AppDriver.logIn("09121234567");
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private void openSchedule() {
        // The live card on the dashboard opens the schedule.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.click("rl_container");
        assertNotNull(app.fragment("LiveVideoScheduleFragment"));
    }

    /** A class of the user's grade field that went on air a minute ago. */
    private void onAir() {
        // The broadcast time is one minute ago, in ISO form with milliseconds; with a 60-minute
        // duration the class is on air at launch.
        String started = LocalDateTime.now().minusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        StubServer.current().state().insert("liveChats", State.obj("gradeFieldId", 7, "title", "کلاس زنده هندسه",
                "masterName", "استاد نوری", "broadcastDateTime", started, "durationMinutes", 60));
    }

    @Test
    public void scheduleListsTheComingClassesWithTheirCountdown() {
        openSchedule();
        assertTrue(app.shows("رفع اشکال حسابان: مشتق") && app.shows("جمع‌بندی فیزیک: نوسان و موج"));
        // The third class in the default data must not be listed.
        assertTrue(!app.shows("مرور شیمی فصل اول"));
        // A coming class shows its countdown in days.
        assertTrue(app.shows("txt_remain_time_day"));
    }

    @Test
    public void joiningAClassOnAirShowsItsStreamAndTheChatGoesThroughTheServer() {
        onAir();
        openSchedule();
        app.click("go_to_live_btn");
        Fragment live = app.fragment("LiveVideoFragment");
        assertNotNull(live);
        Fragment exo = live.getChildFragmentManager().findFragmentById(R.id.live_player_frame);
        assertTrue(exo instanceof ExoVideoFragment);
        // The player's configured URL must end with the stream of class 5.
        assertTrue(new ViewModelProvider(exo).get(ExoVideoViewModel.class).getFragmentConfiguration().getUrl().endsWith("LiveChat/Stream/5"));

        app.click("send_message_button"); // an empty message is not sent
        // Sending with an empty field must store nothing on the server.
        assertTrue(StubServer.current().state().where("liveMessages", m -> true).isEmpty());
        app.type("message_edit_text", "سلام، صدا می‌آید؟");
        app.click("send_message_button");
        // A typed message is stored on the server under class 5 and shown in the chat.
        assertEquals("سلام، صدا می‌آید؟", State.str(StubServer.current().state().find("liveMessages", "liveId", 5), "message"));
        assertTrue(app.shows("سلام، صدا می‌آید؟"));

        // A teacher's message, inserted straight into the server state, must show after 3.5
        // seconds of waiting with no user action.
        StubServer.current().state().insert("liveMessages", State.obj("liveId", 5, "userType", 2, "userFullName", "استاد نوری", "message", "بله، بفرمایید"));
        app.settle(3500);
        assertTrue(app.shows("بله، بفرمایید"));
    }

    @Test
    public void aClassThatWentOffAirCannotBeJoined() {
        onAir();
        openSchedule();
        // Shortening the class to 1 minute after the schedule loaded means it has already ended
        // when the join button is pressed.
        StubServer.current().state().byId("liveChats", 5).addProperty("durationMinutes", 1);
        app.click("go_to_live_btn");
        assertNull(app.fragment("LiveVideoFragment"));
        // No live fragment opens and no member row is written.
        assertTrue(StubServer.current().state().where("liveMembers", m -> true).isEmpty());
    }
}
