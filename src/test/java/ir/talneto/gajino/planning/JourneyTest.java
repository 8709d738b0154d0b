package ir.talneto.gajino.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** A book's journey, opened from the dashboard's event card. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Opens the journey from the dashboard's card, as a returning user. */
    @Before
    public void open() throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.clickWhenShown("برنامه‌ریزی هفتگی");
    }

    @Test
    public void journeyStepOpensItsPageAndIsRecordedWithTheServer() {
        assertNotNull(app.fragment("JourneyFragment"));
        // the first book the user can add: geometry, whose first subject leads
        assertEquals("ماتریس و اعمال روی آن", ((TextView) app.find("journey_header_title")).getText().toString());

        app.click("کتاب درسی (رایگان)");
        Bundle reader = app.fragment("PdfNewFragment").requireArguments();
        Document document = null;
        for (String key : reader.keySet())
            if (reader.get(key) instanceof Document) document = (Document) reader.get(key);
        assertEquals(4111, document.id);     // the subject's textbook file
        for (int i = 0; i < 4 && app.fragment("JourneyFragment") != null; i++)
            app.back();      // the journey sends what was opened when it is left
        List<JsonObject> sent = StubServer.current().state().ofUser("userAttainments", 1);
        assertEquals(1, sent.size());
        assertEquals(411, State.num(sent.get(0), "subjectId", 0));
        assertEquals(41, State.num(sent.get(0), "chapterId", 0));
    }

    /** Scrolls the journey down to the step with this title and taps it. */
    private void step(String title) {
        RecyclerView list = app.fragment("JourneyFragment").requireView().findViewById(R.id.journey_recycler_view);
        for (int i = 0; i < 30 && !app.shows(title); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            app.settle(100);
        }
        app.click(title);
    }

    @Test
    public void miniQuizAnswersAreSavedWithTheServer() {
        step("آموزش دوگزینه‌ای");          // the first subject's two questions
        app.click("answer1_view");            // right
        app.click("nextImageButton");
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish));
        JsonObject quiz = StubServer.current().state().ofUser("miniQuizzes", 1).get(0);
        assertEquals(411, State.num(quiz, "subjectId", 0));
        assertEquals("{\"21\":211}", quiz.get("answers").toString());
        assertTrue(State.bool(quiz, "finished"));
    }

    @Test
    public void chapterQuizIsScoredAndReported() {
        step("آزمون فصل");                   // the chapter's three questions
        app.click("answer1_view");            // right
        app.click("nextImageButton");
        app.click("nextImageButton");
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish_and_view_report));
        JsonObject quiz = StubServer.current().state().ofUser("chapterQuizzes", 1).get(0);
        assertEquals(3, quiz.getAsJsonArray("questionIds").size());
        assertEquals(1, State.num(quiz, "correct", -1));
        assertEquals(33, State.num(quiz, "percent", -1));
        assertNotNull(app.fragment("ReportFragment"));
    }
}
