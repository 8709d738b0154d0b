/*
 * Tests the rate dialog that appears when the server's settings enable it, with the user's past
 * ratings as part of the state. A high choice stores 5 and opens the store's comment page; a low
 * one stores 1 and only thanks the user.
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

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import stubserver.State;
import stubserver.StubServer;

/** The rate dialog the server's settings ask for: the rating goes to the server, a high one leads to the store. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private final AppDriver app = new AppDriver();

    private void start(boolean ratedBefore) throws Exception {
        // Both changes run before login, so the dashboard sees the setting and any earlier rating
        // when it loads.
        DashboardTest.openDashboard(app, "09121234567", () -> {
            StubServer.current().state().settings().addProperty("rateShowEnabled", true);
            if (ratedBefore)
                StubServer.current().state().insert("appRates", State.obj("userId", 1, "rate", 4));
        });
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private long storedRate() {
        // Waits 4 seconds for the sent rating to reach the server, then reads user 1's first row;
        // it throws if no row was stored.
        app.settle(4000);
        return StubServer.current().state().ofUser("appRates", 1).get(0).get("rate").getAsLong();
    }

    @Test
    public void userWhoHasRatedIsNotAskedAgain() throws Exception {
        start(true);
        assertNull(app.dialog());
    }

    @Test
    public void highRatingIsSentAndLeadsToTheStoreComment() throws Exception {
        start(false);
        app.click("happy");
        app.click("btn_confirm_rate_google");
        // started drains recorded starts up to the first view intent; its data is the store's
        // comment URI for this package.
        assertEquals("myket://comment?id=" + app.current().getPackageName(), DashboardTest.started(app, Intent.ACTION_VIEW).getDataString());
        assertEquals(5, storedRate());
    }

    @Test
    public void lowRatingIsSentAndOnlyThanked() throws Exception {
        start(false);
        app.click("sad");
        assertEquals(app.current().getString(R.string.tnx_for_cooment), ((TextView) app.find("txt_title_rate")).getText().toString());
        app.click("btn_confirm_rate");
        // Null here means no view intent was started at all.
        assertNull(DashboardTest.started(app, Intent.ACTION_VIEW));
        assertEquals(1, storedRate());
    }
}
