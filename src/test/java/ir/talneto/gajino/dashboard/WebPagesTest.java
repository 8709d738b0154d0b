/*
 * Checks that web pages in the app receive the session's JWT and device id. One test goes through
 * an event card that opens WebActivity; the other launches with a view_url action whose {token}
 * placeholder is filled in. The server is stopped after each test.
 */
package ir.talneto.gajino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.ui.dashboard.WebActivity;
import stubserver.StubServer;

/** Web pages load their URL with the session's token and device id in it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void videoCourseEventOpensTheSettingsPage() throws Exception {
        // A third user, whose events include one that links to the video course page.
        DashboardTest.openDashboard(app, "09351112233");
        app.clickWhenShown("پنجشنبه ساعت ۱۸"); // the card of the event whose link is "videocourse"
        WebView page = ((WebActivity) app.current()).getMWebView();
        // Only the prefix is compared because the millis part changes on every run; the loaded URL
        // is also the failure message.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://video.example.org/course?token="
                + Auth.getInstance().getJwtToken() + "&device=" + Auth.getInstance().imei + "&millis="));
    }

    @Test
    public void viewUrlLinkOpensThePageInTheApp() throws Exception {
        DashboardTest.logInReturning("09121234567", () -> { });
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", "view_url").putExtra("data", "https://help.example.org/desk?t={token}"));
        assertEquals("https://help.example.org/desk?t=" + Auth.getInstance().getJwtToken(),
                shadowOf((WebView) app.find("web_view")).getLastLoadedUrl());
    }
}
