/*
 * Tests the journey screens of a book for user 1, who is logged in before each test with several
 * once-only screen flags marked as seen. Each test opens MainActivity, moves through the screens
 * by tapping texts or view ids through AppDriver, then checks what reached the server for user 1:
 * opened subjects, video feedback, quiz answers and scores. openJourney reaches the journey from
 * the dashboard's weekly planning card, and step scrolls the journey list until a step is on
 * screen. The video tests first grant a package with PackageHolder.grant, while the buy-dialog
 * test relies on the user holding none.
 */
package ir.talneto.gajino.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.PackageHolder;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.VideoItem;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.pdf.PdfNewViewModel;
import ir.talneto.gajino.ui.video.exo.ExoVideoViewModel;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** A book's journey, opened from the dashboard's event card. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Logs user 1 in as a returning user. */
    @Before
    public void logIn() throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
        // These flags are set to true so their first-time screens do not appear over the views the
        // tests tap.
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT,
                SettingHelper.CURRICULUM_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
    }

    /** Opens the dashboard and, from its card, the journey. */
    private void openJourney() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The card is found by its text once the dashboard shows it, then tapped.
        app.clickWhenShown("برنامه‌ریزی هفتگی");
    }

    @Test
    public void journeyStepOpensItsPageAndIsRecordedWithTheServer() throws Exception {
        openJourney();
        assertNotNull(app.fragment("JourneyFragment"));
        // the desk book the curriculum selects first (by title): calculus, whose first subject leads
        assertEquals("تبدیل نمودار توابع", ((TextView) app.find("journey_header_title")).getText().toString());

        // The reader's Document is stored under a key not fixed here, so every argument is
        // scanned; if none is found document stays null and the next line fails.
        app.click("کتاب درسی (رایگان)");
        Bundle reader = app.fragment("PdfNewFragment").requireArguments();
        Document document = null;
        for (String key : reader.keySet())
            if (reader.get(key) instanceof Document) document = (Document) reader.get(key);
        assertEquals(1111, document.id);     // the subject's textbook file
        PdfNewViewModel reading = new ViewModelProvider(app.fragment("PdfNewFragment")).get(PdfNewViewModel.class);
        // Polls at most 20 times, 500 ms each, while the chapter file downloads.
        for (int i = 0; i < 20 && reading.isDownloading(); i++)
            app.settle(500);
        assertEquals("", reading.getDownloadResult());     // the chapter's file arrived, its pages 1 to 30
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched for the text
        // "page 30)".
        assertTrue(new String(Files.readAllBytes(reading.getPdfFile().toPath()), StandardCharsets.ISO_8859_1).contains("page 30)"));
        // Backs out at most four times until the journey is gone, because leaving it sends the
        // record of what was opened.
        for (int i = 0; i < 4 && app.fragment("JourneyFragment") != null; i++)
            app.back();      // the journey sends what was opened when it is left
        List<JsonObject> sent = StubServer.current().state().ofUser("userAttainments", 1);
        // Exactly one record for user 1, naming subject 111 of chapter 11.
        assertEquals(1, sent.size());
        assertEquals(111, State.num(sent.get(0), "subjectId", 0));
        assertEquals(11, State.num(sent.get(0), "chapterId", 0));
    }

    @Test
    public void deskCardShowsTheCurriculumWhoseStationOpensTheJourneyAtItsChapter() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.clickWhenShown("میز مطالعه");
        assertTrue(app.shows("شیمی ۳"));      // the desk books, the first one's stations
        app.click("مثلثات");
        // Tapping the station opens the journey with chapter_id 12 in its arguments.
        assertEquals(12, app.fragment("JourneyFragment").requireArguments().getLong("chapter_id"));
        app.back();
        // The first back returns to the curriculum, the second to the dashboard, recognised by its
        // latestBookTitle view.
        assertNotNull(app.fragment("CurriculumFragment"));
        app.back();
        assertTrue(app.shows("latestBookTitle"));     // the dashboard again
    }

    @Test
    public void journeyVideoStepPlaysTheSubjectsPlayListForAPackageHolder() {
        // With a package granted the video step plays, instead of raising the package alert that
        // theBuyDialogsPreviewOpensTheBooksFirstVideo goes through.
        PackageHolder.grant(1, 1, 1);
        openJourney();
        app.click("آموزش");
        // The player is a child fragment of VideoFragment in playerFrameLayout, and its view model
        // holds the stream URL it was configured with.
        Fragment exo = app.fragment("VideoFragment").getChildFragmentManager().findFragmentById(R.id.playerFrameLayout);
        // The expected URL is the server's base URL plus the play-list path for subject 111.
        assertEquals(StubServer.current().baseUrl() + "api/v1/VideoCourseStream/PlayList/111",
                new ViewModelProvider(exo).get(ExoVideoViewModel.class).getFragmentConfiguration().getUrl());
    }

    @Test
    public void aPackageHolderSendsTheVideoFeedbackForm() {
        PackageHolder.grant(1, 1, 1);
        openJourney();
        app.click("آموزش");
        app.click("feedback_emoji_4");
        app.click("مثال‌ها کمک کرد");      // an answer option of the seed's form
        app.click("feedback_button");
        JsonObject sent = StubServer.current().state().ofUser("mediaFeedbacks", 1).get(0);
        // The sent form names media 111 and rank 4, the same number as the tapped
        // feedback_emoji_4.
        assertEquals(111, State.num(sent, "mediaId", 0));
        assertEquals(4, State.num(sent, "rankId", 0));
        // feedBackAnswers is compared as raw JSON text, so field order and spacing must match
        // exactly.
        assertEquals("[{\"answerId\":2}]", sent.get("feedBackAnswers").toString());
        assertTrue(app.shows(RuntimeEnvironment.getApplication().getString(R.string.your_comment_has_been_registered)));
        assertFalse(app.shows("feedback_button"));     // the form closed as sent
    }

    @Test
    public void theBuyDialogsPreviewOpensTheBooksFirstVideo() {
        openJourney();
        app.click("آموزش");
        // Without a package the video step raises the package alert first.
        app.click("buttonPositive");          // the package alert of a free user opens the buy dialog
        app.click("teaser_button");
        Bundle teaser = app.fragment("VideoFragment").requireArguments();
        assertEquals("حسابان ۲", teaser.getString("Title"));
        // The teaser is video 111, the book's first.
        assertEquals(111, ((VideoItem) teaser.getSerializable("VideoItem")).id);
        assertNotNull(app.fragment("PackageNeedAlertDialog"));     // the package check follows
    }

    /** Scrolls the journey down to the step with this title and taps it. */
    private void step(String title) {
        RecyclerView list = app.fragment("JourneyFragment").requireView().findViewById(R.id.journey_recycler_view);
        // Scrolls half the list's height at a time, at most 30 times, stopping once the title
        // shows; if it never shows, click fails.
        for (int i = 0; i < 30 && !app.shows(title); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            app.settle(100);
        }
        app.click(title);
    }

    @Test
    public void miniQuizAnswersAreSavedWithTheServer() {
        openJourney();
        step("آموزش دوگزینه‌ای");          // the first subject's two questions
        app.click("answer1_view");            // right
        app.click("nextImageButton");
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish));
        JsonObject quiz = StubServer.current().state().ofUser("miniQuizzes", 1).get(0);
        assertEquals(111, State.num(quiz, "subjectId", 0));
        // answers maps question 23 to the chosen answer 231, and the finished flag is set by the
        // finish button.
        assertEquals("{\"23\":231}", quiz.get("answers").toString());
        assertTrue(State.bool(quiz, "finished"));
    }

    @Test
    public void miniQuizLeftShowsTheCurriculumWhoseBackIsTheDashboard() {
        openJourney();
        step("آموزش دوگزینه‌ای");
        app.click("answer1_view");
        app.back();
        app.click("no");                      // «خیر»: the quiz stays
        // After declining, no curriculum fragment exists and QuizFragment is still shown.
        assertNull(app.fragment("CurriculumFragment"));
        assertNotNull(app.fragment("QuizFragment"));
        app.back();
        app.click("yes");                     // «بله»: saved, then left
        assertNotNull(app.fragment("CurriculumFragment"));     // not closed by the home tab
        app.back();
        // app.texts() is the failure message, so a failure lists what was on screen.
        assertTrue(app.texts(), app.shows("latestBookTitle"));     // the dashboard, still in the app
    }

    @Test
    public void chapterQuizIsScoredAndReported() {
        openJourney();
        step("آزمون فصل");                   // the chapter's two questions
        app.click("answer1_view");            // right
        app.click("nextImageButton");
        app.click(RuntimeEnvironment.getApplication().getString(R.string.finish_and_view_report));
        JsonObject quiz = StubServer.current().state().ofUser("chapterQuizzes", 1).get(0);
        // Two questions with one right gives 50 percent; the -1 defaults make a missing field fail
        // instead of passing as 0.
        assertEquals(2, quiz.getAsJsonArray("questionIds").size());
        assertEquals(1, State.num(quiz, "correct", -1));
        assertEquals(50, State.num(quiz, "percent", -1));
        for (int i = 0; i < 10 && app.fragment("ReportFragment") == null; i++)
            app.settle(500);      // the report follows the save's reply
        assertNotNull(app.fragment("ReportFragment"));
    }
}
