/*
 * Drives log-in end to end against the stub server: each test starts the stub, launches the app,
 * sends a mobile number from the phone screen, then types the code the stub recorded for that
 * number. The tests then check which screen follows. A good number and code reach the main
 * activity with the dashboard and an access token. A user with an unfinished exam gets its id
 * handed on in the intent. A short number is refused before any code is sent. A wrong code leaves
 * the log-in activity with no auth. The stub is stopped after every test.
 */
package ir.talneto.gajino.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.app.LoginActivity;
import ir.talneto.gajino.model.data.dto.Auth;
import stubserver.ForApp;
import stubserver.StubServer;

/** Log-in from the launcher: the phone screen, the code screen, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "09121234567";
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        // The stub must be running before the launch, so the app's first requests have a server to
        // answer them.
        ForApp.start();
        app.launch();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /**
     * Types into the phone field and presses the action button; callers then look for the code
     * screen or the error text.
     */
    private void sendNumber(String mobile) {
        app.type("phone_number_edit_text", mobile);
        app.click("action");
    }

    @Test
    public void numberAndCodeOpenTheDashboard() {
        sendNumber(MOBILE);
        assertTrue(app.shows("otpView"));
        // The code is not known in advance, so it is read back from the stub, which only has it
        // after sendNumber.
        app.type("otpView", StubServer.lastSmsCode(MOBILE));
        assertTrue(app.current() instanceof MainActivity);
        assertNotNull(app.fragment("DashboardFragment"));
        assertNotNull(Auth.getInstance().accessToken);
    }

    @Test
    public void startedOnlineExamReachesTheMainScreen() {
        String mobile = "09351112233"; // the seed's user with a started, unfinished online exam
        sendNumber(mobile);
        app.type("otpView", StubServer.lastSmsCode(mobile));
        // The -1 default separates a missing extra from a real id; the seeded unfinished exam has
        // id 2.
        assertEquals(2L, app.current().getIntent().getLongExtra("uncompleted_exam_id", -1));
    }

    @Test
    public void wrongNumberIsRefusedBeforeAnyCodeIsSent() {
        sendNumber("0912123");
        TextView error = (TextView) app.find("textView4Error");
        assertEquals(app.current().getString(R.string.mobile_number_entered_is_incorrect), error.getText().toString());
        // A null here means the stub recorded no code for the short number.
        assertNull(StubServer.lastSmsCode("0912123"));
    }

    @Test
    public void wrongCodeIsRefused() {
        sendNumber(MOBILE);
        // Picks a code that surely differs from the sent one: "2222" if the real code is "1111",
        // otherwise "1111".
        app.type("otpView", StubServer.lastSmsCode(MOBILE).equals("1111") ? "2222" : "1111");
        assertTrue(app.current() instanceof LoginActivity);
        assertEquals(app.current().getString(R.string.error_server_try_again_later), ShadowToast.getTextOfLatestToast());
        // No Auth instance is expected after a refused code.
        assertNull(Auth.getInstance());
    }
}
