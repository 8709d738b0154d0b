/*
 * Tests the dashboard's update check and the update screen reached through the deepLink extra,
 * using versions held by the stub server. Inserting version code 11600 makes the dashboard offer
 * that version. With the default version, or with an inserted one named 2.3, the update screen
 * shows no update button.
 */
package ir.talneto.gajino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.State;
import stubserver.StubServer;

/** The update check of the dashboard and the update screen of the link and the profile menu. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void newerVersionIsOfferedFromTheStore() throws Exception {
        // The content has two lines separated by CR LF, which the dialog lists as two items.
        DashboardTest.openDashboard(app, "09121234567", () -> StubServer.current().state().insert("appVersions",
                State.obj("versionCode", 11600, "version", "2.4.0", "isForceUpdate", false, "downloadLink", "", "content", "آزمون‌های تازه\r\nپخش سریع‌تر")));
        assertEquals(2, ((RecyclerView) app.find("list_items")).getAdapter().getItemCount());
        // The what's-new dialog is not shown together with the update dialog.
        assertFalse(app.shows("i_realize_btn"));
        app.click("dl_update_btn");
        app.click("update_from_store_btn");
        // The store button starts a view intent to the store's details URI for this package and
        // sets HAS_UPDATE.
        assertEquals("myket://details?id=" + app.current().getPackageName(), DashboardTest.started(app, Intent.ACTION_VIEW).getDataString());
        assertEquals(true, SettingHelper.getBoolean(app.current(), SettingHelper.HAS_UPDATE, false));
    }

    @Test
    public void updateDialogLeftOpenIsShownAgainAfterTheScreenTurns() throws Exception {
        DashboardTest.openDashboard(app, "09121234567", () -> StubServer.current().state().insert("appVersions",
                State.obj("versionCode", 11600, "version", "2.4.0", "isForceUpdate", false, "downloadLink", "", "content", "آزمون‌های تازه\r\nپخش سریع‌تر")));
        // Recreating the activity with the dialog open must show the dialog again with the same
        // two items, unlike the free-plan dialog.
        app.current().recreate();
        app.settle(1500);
        assertEquals(2, ((RecyclerView) app.find("list_items")).getAdapter().getItemCount());
    }

    @Test
    public void updateLinkListsTheLatestChanges() throws Exception {
        DashboardTest.logInReturning("09121234567", () -> { });
        // The deepLink extra routes the main activity straight to the update screen.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("deepLink", "/profile/setting/update"));
        // With no version inserted, the default data gives 2.3.9 with three change lines, and no
        // update button is offered.
        assertEquals("2.3.9", ((TextView) app.find("new_version")).getText().toString());
        assertEquals(3, ((RecyclerView) app.find("update_item_recycler")).getAdapter().getItemCount());
        assertFalse(app.shows("update_btn"));
    }

    @Test
    public void twoPartVersionMatchingTheInstalledOneIsNoUpdate() throws Exception {
        // Inserts a version named 2.3 with code 11600; the screen shows that name, and the test
        // expects no update button.
        DashboardTest.logInReturning("09121234567", () -> StubServer.current().state().insert("appVersions",
                State.obj("versionCode", 11600, "version", "2.3", "isForceUpdate", false, "downloadLink", "", "content", "")));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("deepLink", "/profile/setting/update"));
        assertEquals("2.3", ((TextView) app.find("new_version")).getText().toString());
        assertFalse(app.shows("update_btn"));
    }
}
