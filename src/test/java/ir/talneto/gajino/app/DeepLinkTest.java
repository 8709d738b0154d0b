package ir.talneto.gajino.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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

/** Links and notification intents that reach MainActivity open the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void deepLinkExtraOpensItsScreen() {
        app.launch(main().putExtra("deepLink", "/profile/contactus"));
        assertNotNull(app.fragment("FAQFragment()"));
    }

    @Test
    public void actionAndDataOpenTheirScreen() {
        app.launch(main().putExtra("action", "notes"));
        assertNotNull(app.fragment("NoteFragment"));
        // A second launch pushes another activity on AppDriver's stack, and app.fragment reads
        // from the newest one.
        app.launch(main().setData(Uri.parse("app://open?action=settings")));
        assertNotNull(app.fragment("SettingFragment"));
    }

    @Test
    public void paymentReturnShowsThePurchaseReport() {
        app.launch(main().setData(Uri.parse("app://payment?PackageDetailId=3&status=0&OrderId=17")));
        assertNotNull(app.fragment("PurchaseReportFragment"));
    }

    @Test
    public void notificationLinkOpensInTheBrowser() {
        app.launch(main().putExtra("link", "https://example.org/news"));
        // The intent has no component in the app's package, so AppDriver's settle left it
        // unstarted; getNextStartedActivity takes it off the queue here.
        Intent started = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/news", started.getDataString());
    }

    @Test
    public void batchPayloadIsDecidedIntoItsScreen() {
        Bundle payload = new Bundle();
        payload.putString("tp", "faq");
        // An empty lnd next to tp "faq" still leads to the FAQ screen.
        payload.putString("lnd", "");
        app.launch(main().putExtra("batchPushPayload", payload));
        assertNotNull(app.fragment("FAQFragment"));
    }
}
