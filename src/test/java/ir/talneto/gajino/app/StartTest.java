/*
 * Checks the cold-start path against the stub server: with no session the launcher shows the login
 * screen, and with a stored session it shows the main activity.
 */
package ir.talneto.gajino.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import stubserver.ForApp;
import stubserver.StubServer;

/** The app starts as Android starts it: App, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ForApp.start();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void launcherAsksForThePhoneNumber() {
        // launch() with no intent starts the launcher activity, and the Application instance must
        // be the same object App.getInstance returns.
        assertTrue(app.launch() instanceof LoginActivity);
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertTrue(app.shows("phone_number_edit_text"));
    }

    @Test
    public void storedSessionGoesStraightToTheMainScreen() {
        // Logging in before the launch stores the session that the launcher then finds.
        AppDriver.logIn("09121234567");
        app.launch();
        assertTrue(app.current() instanceof MainActivity);
    }
}
