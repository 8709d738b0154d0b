/*
 * Tests the video tab against the stub server. ForApp.start() returns the stub's base URL, which
 * prefixes every expected stream URL. Setup logs in, sets the guides to seen, opens the main
 * activity and switches to the videos tab. Tests reach courses by clicking visible texts, scoped
 * by fragment tag where names repeat. assertPlays then checks that the player inside the detail
 * screen's player frame was configured and prepared with that stream. Free-plan counting is driven
 * by inserting videoWatches rows into the stub's state before navigating.
 */
package ir.talneto.gajino.videoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment;
import ir.talneto.gajino.ui.video.exo.ExoVideoViewModel;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** The video tab: categories, their lists, a course's videos, the package check and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoCoursesTest {
    private final AppDriver app = new AppDriver();
    /**
     * Ends with a slash, since paths like "api/v1/..." are appended directly.
     */
    private String baseUrl;

    @Before
    public void start() throws Exception {
        baseUrl = ForApp.start();
        AppDriver.logIn("09121234567");
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT,
                SettingHelper.VIDEO_SERVICE_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.click("item_videos");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** The player the detail screen shows, or null. */
    private ExoVideoViewModel player() {
        Fragment detail = app.fragment("VideoServiceDetailFragment");
        Fragment exo = detail.getChildFragmentManager().findFragmentById(R.id.playerFrameLayout);
        // Null when the frame holds no ExoVideoFragment, as when the buy dialog was shown instead
        // of the player.
        return exo instanceof ExoVideoFragment ? new ViewModelProvider(exo).get(ExoVideoViewModel.class) : null;
    }

    private void assertPlays(String streamUrl) {
        ExoVideoViewModel player = player();
        assertNotNull("no player", player);
        // The configured URL and the URI of the media item actually prepared must both equal the
        // stream.
        assertEquals(streamUrl, player.getFragmentConfiguration().getUrl());
        // the player was prepared on the stream (no picture decodes here, so it does not get to play)
        assertEquals(streamUrl, player.getPlayer().getValue().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /** Scrolls the category list to its last row, as the user would. */
    private void scrollCategories() {
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // Scrolling to the last row makes the list bind it, so its title can be found and clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle(500);
    }

    private State state() {
        return StubServer.current().state();
    }

    @Test
    public void videoTabListsTheCategoriesTheFreeAllowanceAndTheGuide() {
        assertTrue(app.shows("آموزش مفهومی") && app.shows("نکته و تست"));
        scrollCategories();
        assertTrue(app.shows("حل آزمون"));
        // The tab lists exactly four categories.
        assertEquals(4, ((RecyclerView) app.find("recyclerView")).getAdapter().getItemCount());
        // One of the five free videos is already used by the seed.
        assertEquals("1 / 5", ((android.widget.TextView) app.find("freemium_count")).getText().toString());
        app.click("guide_img");
        assertTrue(app.shows(RuntimeEnvironment.getApplication().getString(R.string.video_service_guide_title_1)));
    }

    @Test
    public void courseVideoPlaysAndItsPositionComesBackAsTheLastVideo() {
        app.click("نکته و تست");
        app.click("VideoServiceCategoryFragment", "نکته و تست حسابان ۲");
        assertTrue(app.shows("فصل دوم: مثلثات "));
        app.click("VideoServiceDetailFragment", "فصل دوم: مثلثات ");
        app.click("VideoServiceDetailFragment", "معادلات مثلثاتی ");
        // Stream 103 is the course item that was just clicked.
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/103");
        app.back();
        // Leaving the player must have sent the watched position as a videoWatches row for item
        // 103.
        JsonObject watch = state().find("videoWatches", "courseItemId", 103);
        assertNotNull("the watched position was not sent", watch);
        // Course items are recorded with mediaType 4, unlike the book subjects inserted with 1
        // below.
        assertEquals(4, State.num(watch, "mediaType", 0));
        // the dashboard's "continue watching" opens it again
        app.click("item_home");
        app.click("ادامه تماشا");
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/103");
    }

    @Test
    public void continueWatchingResumesTheLastVideoAtItsPosition() {
        app.click("item_home");
        app.click("ادامه تماشا");
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/102");
        // The player resumes at 610000 ms, that is 10 minutes 10 seconds.
        assertEquals(610_000, player().getPlayer().getValue().getCurrentPosition());
    }

    @Test
    public void theScreenTurningRightAfterALastWatchedChapterOpensDoesNotCrash() {
        app.click("آموزش مفهومی");
        app.click("VideoServiceCategoryFragment", "حسابان ۲");
        app.click("VideoServiceCategoryTypeOneSubFragment", "مثلثات");
        app.click("VideoServiceDetailFragment", "مبحث ۱: تناوب و تانژانت");
        app.back();
        app.click("item_home");
        app.find("ادامه تماشا").performClick();
        // idle runs only what is due now, so the chapter's reopening, 200 ms later, is still
        // pending when the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();        // the chapter opens; it reopens its last video 200 ms later
        app.current().recreate();
        // The test has no assertion: it passes as long as settling after the recreate throws
        // nothing.
        app.settle(1500);       // the closed screen's reopening ran on its gone view and threw
    }

    @Test
    public void anOpenGroupStaysOpenWhenItIsShownAgain() {
        app.click("نکته و تست");
        app.click("VideoServiceCategoryFragment", "نکته و تست حسابان ۲");
        app.click("VideoServiceDetailFragment", "فصل دوم: مثلثات ");
        RecyclerView groups = (RecyclerView) app.find("recyclerView_type_four");
        // Rebinding row 1 repeats what happens when the row is shown again, and the group must
        // stay open through it.
        groups.getAdapter().notifyItemChanged(1);       // as when the list shows the row anew
        app.settle(1000);
        assertTrue(app.shows("معادلات مثلثاتی "));
        app.click("VideoServiceDetailFragment", "معادلات مثلثاتی ");
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/103");
    }

    @Test
    public void bookSubjectVideoPlaysFromTheLearningCategory() {
        app.click("آموزش مفهومی");
        app.click("VideoServiceCategoryFragment", "حسابان ۲");
        app.click("VideoServiceCategoryTypeOneSubFragment", "مثلثات");
        app.click("VideoServiceDetailFragment", "مبحث ۱: تناوب و تانژانت");
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/121");
    }

    @Test
    public void examSolutionVideoPlaysFromTheSolveExamCategory() {
        scrollCategories();
        app.click("حل آزمون");
        app.click("VideoServiceCategoryFragment", "آزمون جامع ریاضی دوازدهم");
        app.click("VideoServiceDetailFragment", "حل سوال ۱: توان ");
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/901");
    }

    /** Uses the rest of the free plan's allowance (the seed's one video that is not free, and four book subjects). */
    private void useTheAllowance() {
        // Four watched book subjects plus the seed's one used video make five of five.
        for (long subject : new long[]{111, 112, 121, 122})
            state().insert("videoWatches", State.obj("userId", 1, "subjectId", subject, "mediaType", 1, "watchedUntil", 0));
    }

    @Test
    public void aFreeUserPastTheAllowanceMeetsTheBuyDialog() {
        useTheAllowance();
        app.click("نکته و تست");
        app.click("VideoServiceCategoryFragment", "نکته و تست حسابان ۲");
        app.click("VideoServiceDetailFragment", "فصل دوم: مثلثات ");
        app.click("VideoServiceDetailFragment", "معادلات مثلثاتی ");
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        assertEquals(null, player());
    }

    @Test
    public void aFreeVideoPlaysPastTheAllowanceAndDoesNotUseIt() {
        useTheAllowance();
        ((RecyclerView) app.find("recyclerView")).scrollToPosition(2);     // the third category
        app.settle(500);
        app.click("جمع‌بندی");
        app.click("VideoServiceCategoryFragment", "جمع‌بندی شیمی ۳");
        app.click("VideoServiceDetailFragment", "فصل اول ");
        app.click("VideoServiceDetailFragment", "مولکول‌ها در خدمت تندرستی ");
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/301");
        app.back();
        app.back();
        app.click("item_home");
        app.click("item_videos");
        // Still five of five after the free video, so it was not counted.
        assertEquals("5 / 5", ((android.widget.TextView) app.find("freemium_count")).getText().toString());
    }

    @Test
    public void theFreeAllowanceCountsEachVideoAsItIsGrantedAndStopsAtItsLimit() {
        // With the seeded watch, this row makes two of five used.
        state().insert("videoWatches", State.obj("userId", 1, "courseItemId", 202, "mediaType", 4, "watchedUntil", 0));
        app.click("آموزش مفهومی");
        app.click("VideoServiceCategoryFragment", "حسابان ۲");
        app.click("VideoServiceCategoryTypeOneSubFragment", "تابع");
        app.click("VideoServiceDetailFragment", "مبحث ۱: تبدیل نمودار توابع");
        app.click("VideoServiceDetailFragment", "مبحث ۲: تابع درجه سوم");
        app.back();
        app.click("VideoServiceCategoryTypeOneSubFragment", "مثلثات");
        app.click("VideoServiceDetailFragment", "مبحث ۱: تناوب و تانژانت");
        app.click("VideoServiceDetailFragment", "مبحث ۲: معادلات مثلثاتی");
        // The next three subjects take the count to five, so the fourth meets the buy dialog.
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        // The last granted subject, 121, stays in the player behind the dialog.
        assertPlays(baseUrl + "api/v1/VideoCourseStream/PlayList/121");
        app.back();
        app.back();
        app.click("item_home");
        app.click("item_videos");
        // The counter stops at its limit of five.
        assertEquals("5 / 5", ((android.widget.TextView) app.find("freemium_count")).getText().toString());
    }
}
