/*
 * Tests the problem report sheet on a book chapter, opened as a returning user from the bookshelf.
 * A report is sent by choosing a problem and tapping send; the first report is logged and shows
 * its toast, and a second one on the same book shows the already-filed toast while the server
 * keeps one report. Sending before a problem is chosen keeps the sheet and stores nothing, and
 * recreating the activity closes a sheet left open. This class does not extend SignedIn;
 * ReturningUser.openShelf does its own setup, and the stub server is stopped after each test.
 */
package ir.talneto.gajino.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import ir.talneto.gajino.ui.problemreport.ProblemReportBottomSheet;
import stubserver.StubServer;

/** A problem report on a book: logged once; a second report of the same book is answered as already filed. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {
    /**
     * One driver per test, handed to ReturningUser.openShelf, which opens the shelf with it.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    /**
     * Opens the sheet from the chapter screen, chooses a problem and sends it; each call repeats
     * the whole report.
     */
    private void report() {
        app.click("BookChapterFragment", "report_img");
        app.click("problem_item_radio");
        app.click("send_problem_btn");
    }

    @Test
    public void secondReportOfTheSameBookIsRefused() throws Exception {
        ReturningUser.openShelf(app);
        app.click("حسابان ۲");
        report();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_report_was_successfully_logged), ShadowToast.getTextOfLatestToast());
        report();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_report_has_already_been_filed_by_you), ShadowToast.getTextOfLatestToast());
        // A predicate that is always true counts every stored report, so exactly one means the
        // second was not stored.
        assertEquals(1, StubServer.current().state().where("errorReports", r -> true).size());
    }

    @Test
    public void sendBeforeChoosingAProblemKeepsTheSheet() throws Exception {
        ReturningUser.openShelf(app);
        app.click("حسابان ۲");
        app.click("BookChapterFragment", "report_img");
        // Send is tapped before any problem is chosen.
        app.click("send_problem_btn");
        assertTrue(app.shows("send_problem_btn"));
        // Nothing reaches the server.
        assertEquals(0, StubServer.current().state().where("errorReports", r -> true).size());
    }

    @Test
    public void sheetLeftOpenWhenTheScreenTurnsCloses() throws Exception {
        ReturningUser.openShelf(app);
        app.click("حسابان ۲");
        app.click("BookChapterFragment", "report_img");
        // The activity is recreated while the sheet is open.
        app.current().recreate();
        app.settle(1500);
        // Counts the ProblemReportBottomSheet instances still present; none may survive.
        assertEquals(0, app.count(ProblemReportBottomSheet.class));
    }
}
