/*
 * Tests the profile opened from the toolbar and the screens of its menu, mostly for user 1, who
 * has no paid package. Each test starts MainActivity through SignedIn, sometimes after changing
 * the stub server state first, and openRow reaches a menu screen by its row position. The checks
 * cover the header, buying and logout, a package colour with alpha, notification settings sent to
 * the server, the notifications list and how a reused row rebinds, sharing the invite code, and
 * the stars sheet passed in at launch, which must appear once even after the activity is
 * recreated.
 */
package ir.talneto.gajino.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.PackageHolder;
import ir.talneto.gajino.R;
import ir.talneto.gajino.app.LoginActivity;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.data.entity.star.StarItem;
import ir.talneto.gajino.model.data.entity.star.StarResult;
import ir.talneto.gajino.ui.profile.setting.SettingsRecyclerAdapter;
import ir.talneto.gajino.ui.star.StarBottomSheet;
import stubserver.State;
import stubserver.StubServer;

/** The profile (toolbar icon) and the screens of its menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SignedIn {

    /** Opens the profile from the toolbar and taps its row (0 header, 1 package, 2–9 menu, 10 logout). */
    static void openRow(SignedIn test, int row) {
        // Scrolling to the row first makes sure its view holder exists;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // click would throw.
        test.app.click("profile_image_view");
        RecyclerView list = (RecyclerView) test.app.find("profile_recycler_view");
        list.scrollToPosition(row);
        test.app.settle(300);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        test.app.settle(1500);
    }

    /**
     * Resolves a string resource so the checks follow the app's own text.
     */
    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void profileShowsTheUserAndLogsOut() {
        start(null);
        app.click("profile_image_view");
        assertNotNull(app.fragment("ProfileFragment"));
        assertEquals("سارا احمدی", ((TextView) app.find("user_name_text_view")).getText().toString());
        assertEquals("دوازدهم ریاضی و فیزیک", ((TextView) app.find("user_grade_text_view")).getText().toString());
        // User 1 has no paid package, so the subscription row says so and its button opens the buy
        // dialog.
        assertTrue(app.shows(string(R.string.you_do_not_currently_have_an_active_subscription)));
        app.click("button");
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        app.back();

        // Row 10 is logout; it asks first, and confirming opens LoginActivity.
        openRow(this, 10);
        app.click(string(R.string.yes));
        assertTrue(app.current() instanceof LoginActivity);
        // Passes when Auth has no instance or its access token is cleared.
        assertEquals(null, Auth.getInstance() == null ? null : Auth.getInstance().accessToken);
    }

    @Test
    public void packageWhoseColourHasAlphaIsShown() {
        PackageHolder.grant(1, 1, 1);
        // An eight-digit colour carries an alpha byte before the red, green and blue.
        StubServer.current().state().byId("packages", 1).addProperty("colorCode", "#FF7E57C2");
        start(null);
        app.click("profile_image_view");
        // The shown texts are the failure message, so a failing run lists what was on screen.
        assertTrue(app.texts(), app.shows("اشتراک سه‌ماهه دوازدهم ریاضی"));
    }

    @Test
    public void settingsSendTheChangedNotificationSwitch() {
        start(null);
        openRow(this, 7);
        CompoundButton first = (CompoundButton) app.find("notification_setting_switch");
        // Saves the state before the tap, so the check below looks for the opposite value.
        boolean was = first.isChecked();
        first.performClick();
        // The check comes after leaving the screen and settling, so any request made on the tap or
        // on leaving has finished.
        app.back();
        app.settle(1000);
        List<JsonObject> own = serverRecords("notificationSettings", 1);
        // Passes if any of user 1's notification settings on the server holds the flipped status.
        assertTrue(own.stream().anyMatch(s -> State.bool(s, "status") == !was));
    }

    @Test
    public void closeIconOfADeviceRowAsksFirst() {
        start(null);
        openRow(this, 7);
        ((RecyclerView) app.find("notificationSettingsRecyclerView")).setAdapter(new SettingsRecyclerAdapter());
        app.settle(300);
        app.click("close_image_view");
        // The tap opens a confirming dialog instead of acting at once.
        assertNotNull(app.fragment("AlertDialog"));
    }

    @Test
    public void notificationsListTheUsersMessages() {
        start(null);
        openRow(this, 4);
        assertTrue(app.shows("پاسخ به تیکت شما"));
        assertTrue(app.shows("خوش آمدید"));
    }

    @Test
    public void notificationWithoutMessageClearsTheReusedRowsMessage() {
        // Adds a notification for user 1 that has a title and date but no message field.
        StubServer.current().state().insert("notifications", State.obj("title", "بدون متن", "createDate", "2025-03-08 10:00:00", "userId", 1));
        start(null);
        openRow(this, 4);
        RecyclerView list = (RecyclerView) app.find("notification_recycler");
        RecyclerView.ViewHolder withMessage = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(withMessage, 0);
        // The message view must come out empty, not keep the text left from the earlier bind.
        assertEquals("", ((TextView) withMessage.itemView.findViewById(R.id.txt_message_notification)).getText().toString());
    }

    @Test
    public void inviteFriendsSharesTheUsersCode() {
        start(null);
        openRow(this, 5);
        assertEquals("G10001", ((TextView) app.find("invite_code_text_view")).getText().toString());
        app.click("invite_share_button");
        // The share button starts a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("G10001"));
    }

    @Test
    public void receivedStarsAreListed() {
        // The star result travels to MainActivity as the starResult extra of the launching intent.
        StarResult stars = new StarResult("آفرین!", new java.util.ArrayList<>(List.of(new StarItem(3, "مطالعه روزانه"), new StarItem(2, "آزمون آنلاین"))), 17);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("starResult", stars));
        assertEquals("آفرین!", ((TextView) app.find("message_txt")).getText().toString());
        assertTrue(app.shows("مطالعه روزانه"));
        assertTrue(app.shows("آزمون آنلاین"));
    }

    @Test
    public void starsSheetIsShownOnceAfterTheScreenTurns() {
        StarResult stars = new StarResult("آفرین!", new java.util.ArrayList<>(List.of(new StarItem(3, "مطالعه روزانه"))), 17);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("starResult", stars));
        app.current().recreate();
        app.settle(1500);
        // After recreation exactly one stars sheet is present, so it is not shown a second time.
        assertEquals(1, app.count(StarBottomSheet.class));
        assertTrue(app.shows("مطالعه روزانه"));
    }
}
