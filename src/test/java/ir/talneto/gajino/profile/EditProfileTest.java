/*
 * Tests the profile editor for user 1. An empty name is refused with a toast, and then a new name,
 * the second avatar and a grade and field are saved to the user's record in the stub server. The
 * editor closes after saving, and the header shows the new first name with the surname it already
 * had.
 */
package ir.talneto.gajino.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.talneto.gajino.R;
import stubserver.State;
import stubserver.StubServer;

/** Edit profile (profile header's edit icon): name, avatar, grade and field are saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends SignedIn {

    @Test
    public void editedProfileIsSavedAndAnEmptyNameRefused() {
        start(null);
        app.click("profile_image_view");
        app.click("edit_profile_image_view");
        // Clears the name so that saving is refused with the toast below, and the form stays open
        // for the next edits.
        app.type("first_name_edit_text", "");
        app.click("save_profile_button");
        assertEquals("نام و نام خانوادگی را وارد کنید", ShadowToast.getTextOfLatestToast());

        app.type("first_name_edit_text", "سارینا");
        ((RecyclerView) app.find("avatar_recycler")).findViewHolderForAdapterPosition(1).itemView.performClick();
        app.click("profile_grade_txt");
        // Choosing this grade opens its field list, and the field chosen after it gives
        // gradeFieldId 5 on the server.
        app.click("یازدهم");
        app.click("علوم تجربی");
        app.click("save_profile_button");
        JsonObject user = StubServer.current().state().byId("users", 1);
        assertEquals("سارینا", State.str(user, "firstName"));
        assertEquals("images/avatars/2.png", State.str(user, "avatarImgUrl"));
        assertEquals(5, State.num(user, "gradeFieldId", 0));
        // Saving closes the editor and returns to the profile.
        assertNull(app.fragment("EditProfileFragment"));
        assertEquals("سارینا احمدی", ((android.widget.TextView) app.find("user_name_text_view")).getText().toString());
    }
}
