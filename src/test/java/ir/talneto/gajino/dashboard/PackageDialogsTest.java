/*
 * Tests the dashboard's subscription dialogs, set up through DashboardTest.openDashboard with a
 * server state given as a Runnable. paidDaysAgo grants user 1 a package some days back, placing
 * the test before or after the end of its 90 days. The free-plan tests keep the default state and
 * clear the free-plan flag instead. Each dialog's button has to bring up the buy dialog fragment.
 */
package ir.talneto.gajino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.PackageHolder;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.freemium.FreemiumAlertDialog;
import stubserver.StubServer;

/** The dashboard's package warnings and the free-plan dialog, each leading to the buy dialog. */
@RunWith(RobolectricTestRunner.class)
public class PackageDialogsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    /** User 1 has paid for the 90-day package of their grade field this many days ago. */
    private static Runnable paidDaysAgo(long days) {
        // Runs inside openDashboard after the server starts and before login.
        return () -> PackageHolder.grant(1, 1, days);
    }

    private void buyDialogOpensFrom(String button) {
        app.click(button);
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
    }

    @Test
    public void expiredPackageLeadsToTheBuyDialog() throws Exception {
        // 120 days after buying a 90-day package, the package ended 30 days ago, so the expired
        // title with the package's name appears.
        DashboardTest.openDashboard(app, "09121234567", paidDaysAgo(120));
        assertEquals(app.current().getString(R.string.your_subscription_has_expired, "سه‌ماهه دوازدهم ریاضی"),
                ((TextView) app.find("textViewTitle")).getText().toString());
        buyDialogOpensFrom("buttonPositive");
        app.back();
        app.click("item_library");
        app.click("item_home");
        // Leaving home and coming back reloads the dashboard, and the warning stays away for the
        // same package.
        assertFalse(app.shows("textViewTitle")); // once per package
    }

    @Test
    public void threeDaysLeftWarnsOnceAndLeadsToTheBuyDialog() throws Exception {
        // With 87 of the 90 days used, three days are left, the case for the three-days-left
        // warning.
        DashboardTest.openDashboard(app, "09121234567", paidDaysAgo(87));
        assertEquals(app.current().getString(R.string.three_days_left_title), ((TextView) app.find("textViewTitle")).getText().toString());
        buyDialogOpensFrom("buttonPositive");
        // The flag that limits this warning to a single showing has been written.
        assertEquals(true, SettingHelper.getBoolean(app.current(), SettingHelper.THREE_DAYS_LEFT_PACKAGE, false));
    }

    @Test
    public void freeUserSeesTheirUsageAndCanBuy() throws Exception {
        DashboardTest.openDashboard(app, "09121234567", () -> { });
        // logInReturning marked the free-plan dialog as seen; clearing the flag and revisiting
        // home makes the dialog show.
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.FREEMIUM_USER_MODAL, false);
        app.click("item_library");
        app.click("item_home");
        // The usage counts are for a user with no package, taken from the server's library.
        assertEquals("کتاب‌های کتابخانه: ۲ از ۲", ((TextView) app.find("freemium_library_txt")).getText().toString());
        buyDialogOpensFrom("freemium_buy_btn");
    }

    @Test
    public void freeUsageDialogLeftOpenWhenTheScreenTurnsCloses() throws Exception {
        DashboardTest.openDashboard(app, "09121234567", () -> { });
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.FREEMIUM_USER_MODAL, false);
        app.click("item_library");
        app.click("item_home");
        // Recreating the activity with the dialog open must dismiss the dialog rather than rebuild
        // it, and leave the dashboard showing.
        app.current().recreate();
        app.settle(1500);
        assertEquals(0, app.count(FreemiumAlertDialog.class));
        assertTrue(app.shows("latestBookTitle"));
    }

    @Test
    public void packageBannerOpensTheBuyDialogOrCloses() throws Exception {
        DashboardTest.openDashboard(app, "09121234567");
        // No banner appears while HAS_PACKAGE is unset.
        assertFalse(app.shows("package_alert_layout"));
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.HAS_PACKAGE, true);
        app.click("item_library");
        app.click("item_home");
        buyDialogOpensFrom("buy_package_btn");
        app.back();
        app.click("close_package_btn");
        assertFalse(app.shows("package_alert_layout"));
        // The flag is read with a default of true, so a false result proves the close button wrote
        // it.
        assertFalse(SettingHelper.getBoolean(app.current(), SettingHelper.HAS_PACKAGE, true));
    }
}
