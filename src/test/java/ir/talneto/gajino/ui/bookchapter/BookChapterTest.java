/*
 * Opens the shelf as a returning user and taps a book before every test, then checks the chapter
 * screen. The tests cover its list and like count, a chapter opening the reader, a book downloaded
 * there being the one the dashboard opens, and a book problem report stored by the server.
 */
package ir.talneto.gajino.ui.bookchapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import stubserver.State;
import stubserver.StubServer;

/** An interactive book on the shelf opens its chapters. */
@RunWith(RobolectricTestRunner.class)
public class BookChapterTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ReturningUser.openShelf(app);
        // Tapping this book opens BookChapterFragment, where every test begins.
        app.click("حسابان ۲");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void chaptersAreListedWithTheBookAndAChapterOpensTheReader() {
        String shown = app.texts();
        assertTrue(shown, shown.contains("book_title_txt: حسابان ۲\n") && shown.contains("مثلثات") && shown.contains("مشتق"));
        // Clicks carry the fragment tag so they land on the chapter screen; one like lifts the
        // count to 49.
        app.click("BookChapterFragment", "like_img");
        assertTrue(app.texts().contains("like_count_txt: 49\n"));
        app.click("BookChapterFragment", "مشتق");
        assertNotNull(app.fragment("ChunkBooksPdfFragment"));
    }

    @Test
    public void bookDownloadedFromAChapterIsTheOneTheDashboardOpens() {
        app.click("BookChapterFragment", "مثلثات");
        app.click("txtDownloadDesc");
        assertNotNull(app.fragment("PdfNewFragment"));
        // Back is pressed until the chapter screen is gone, at most four times, so a screen that
        // never closes cannot loop forever.
        for (int i = 0; i < 4 && app.fragment("BookChapterFragment") != null; i++)
            app.back();
        app.click("item_home");
        app.click("relative_library");      // the recent book, now on the device
        assertNotNull(app.fragment("PdfNewFragment"));
    }

    @Test
    public void problemReportOfTheBookReachesTheServer() {
        app.click("BookChapterFragment", "report_img");
        app.click("problem_item_radio");
        app.click("send_problem_btn");
        List<JsonObject> reports = StubServer.current().state().where("errorReports", r -> true);
        assertEquals(1, reports.size());
        // contentType 2 and contentId 1 tie the report to this book.
        assertEquals(2, State.num(reports.get(0), "contentType", 0));
        assertEquals(1, State.num(reports.get(0), "contentId", 0));
    }
}
