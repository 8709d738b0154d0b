package ir.talneto.gajino.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.StubServer;

/** The notebook: desk books, their chapters, and one note per chapter. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ForApp.start();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Logs in and opens the main screen with the link "notes", as a notification or a link does. */
    private void openNotes(String mobile) {
        AppDriver.logIn(mobile);
        // a returning user, who has seen the free-plan and "what's new" dialogs and the dashboard's guide
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", "notes"));
    }

    @Test
    public void chapterNoteIsSavedWhenLeftAndShownOnTheNextVisit() {
        openNotes("09121234567");
        app.click("تابع");
        assertEquals("", ((TextView) app.find("note_detail_edit_text")).getText().toString());
        app.type("note_detail_edit_text", "دامنه تابع را اول بنویس");
        app.back();
        JsonObject saved = StubServer.current().state().find("notes", "chapterId", 11);
        assertEquals("دامنه تابع را اول بنویس", saved.get("text").getAsString());
        app.click("تابع");
        assertEquals("دامنه تابع را اول بنویس", ((TextView) app.find("note_detail_edit_text")).getText().toString());
    }

    @Test
    public void userWithoutDeskBooksIsToldSo() {
        openNotes("09187654321");
        assertTrue(app.texts().contains(RuntimeEnvironment.getApplication().getString(ir.talneto.gajino.R.string.no_book_found)));
    }
}
