/*
 * Tests a store book's detail screen. Setup prepares a returning user's store through
 * ReturningUser and opens one book's detail; teardown stops the stub. Tests read the detail's
 * texts through app.texts(DETAIL), whose lines pair a view id with its text. They check the user's
 * library in the stub's state by book id, and follow the detail's buttons to chapters, the reader,
 * the preview and the cover.
 */
package ir.talneto.gajino.ui.singlebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import ir.talneto.gajino.ui.pdf.PdfNewViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.State;
import stubserver.StubServer;

/** A store book's detail: what it shows, adding it to the library within the free plan, its preview and cover. */
@RunWith(RobolectricTestRunner.class)
public class SingleBookTest {
    /**
     * Passed as the first argument to click and texts to aim them at the detail fragment.
     */
    private static final String DETAIL = "SingleBookFragment";
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ReturningUser.openStore(app);
        app.click("BookStoreFragment", "هندسه ۳");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void detailShowsTheBookAndAddsItWhenTheFreePlanHasRoom() {
        String shown = app.texts(DETAIL);
        assertTrue(shown, shown.contains("txt_book_title: هندسه ۳\n") && shown.contains("txt_author: رضا شریفی\n")
                && shown.contains("txt_edition: چاپ اول\n") && shown.contains("txt_old_system"));
        // Removing book 2 from the library makes room in the free plan; without this, adding leads
        // to the packages, as the next test shows.
        StubServer.current().state().remove("userLibrary", l -> State.num(l, "bookId", 0) == 2);
        app.click(DETAIL, "txt_add_to_library");
        // The detailed book is added to user 1's library as book 4.
        assertTrue(StubServer.current().state().ofUser("userLibrary", 1).stream().anyMatch(l -> State.num(l, "bookId", 0) == 4));
        // Once added, the same button shows the "show" string, and a second click opens the
        // chapters.
        assertTrue(app.texts(DETAIL).contains("txt_add_to_library: " + RuntimeEnvironment.getApplication().getString(R.string.show) + "\n"));
        app.click(DETAIL, "txt_add_to_library");
        assertNotNull(app.fragment("BookChapterFragment"));
        app.click(DETAIL, "txt_download");
        assertNotNull(app.fragment("PdfNewFragment"));
    }

    @Test
    public void fullFreePlanLibraryLeadsToThePackages() {
        app.click(DETAIL, "txt_add_to_library");
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
        // Book 4 must not be added when the free plan is full.
        assertTrue(StubServer.current().state().ofUser("userLibrary", 1).stream().noneMatch(l -> State.num(l, "bookId", 0) == 4));
    }

    @Test
    public void afterAGlanceContinueReadingStaysOnTheUsersOwnBook() {
        app.click(DETAIL, "txt_glance");
        // A glance opens without any dialog.
        assertNull(app.dialog());
        app.back();
        app.back();
        app.back();
        app.click("item_home");
        // The dashboard's latest book is still the user's own, not the glanced preview.
        assertEquals("حسابان ۲ - مثلثات", ((TextView) app.find("latestBookTitle")).getText().toString());
        app.click("relative_library");
        // Opening it again raises no dialog either.
        assertNull(app.dialog());
    }

    @Test
    public void glanceOpensTheBooksFirstPagesAndTheCoverOpensLarge() throws Exception {
        app.click(DETAIL, "txt_glance");
        Fragment reader = app.fragment("PdfNewFragment");
        File preview = new ViewModelProvider(reader).get(PdfNewViewModel.class).getPdfFile();
        String shown = new String(Files.readAllBytes(preview.toPath()), StandardCharsets.ISO_8859_1);
        // The preview has page 5 and no page 6, so only the first five pages are handed over.
        assertTrue(shown, shown.startsWith("%PDF") && shown.contains("(Book 112214 - page 5)") && !shown.contains("page 6)"));
        assertNull(app.dialog());
        app.back();
        app.click(DETAIL, "img_book");
        // Tapping the cover opens the image viewer.
        assertNotNull(app.fragment("ImageViewerFragment"));
    }
}
