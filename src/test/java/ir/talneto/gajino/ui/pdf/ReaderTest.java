/*
 * Tests the book readers against the stub server. Setup starts the stub, logs in, sets first-run
 * dialogs to seen and opens the main activity at the dashboard. There the recent-book tile opens
 * the chunked reader, or the full reader once the book is downloaded. Tests check page numbers and
 * paging, the stored file and the decrypted bytes handed to the viewer, refusal of a book outside
 * the library, and bookmarks, which bookmarksOnPage counts in the stub's state.
 * assertShowsTheWholeBook polls the full reader's view model, since its bytes arrive later.
 */
package ir.talneto.gajino.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.StubServer;

/** The chunked and the full reader, opened from the dashboard's recent book, and their bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
        // a returning user, who has seen the free-plan and "what's new" dialogs and the dashboard's guide
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Counts bookmark rows on the given page across the stub's whole state; 42 is the page the
     * recent book opens at.
     */
    private long bookmarksOnPage(long page) {
        return StubServer.current().state().where("bookmarks", m -> m.get("pageNumber").getAsLong() == page).size();
    }

    @Test
    public void recentBookOpensInChunksAndPagesIntoTheNextChunk() {
        app.click("relative_library");
        assertNotNull(app.fragment("ChunkBooksPdfFragment"));
        // The recent book opens at page 42 of 130.
        assertEquals("42", text("textViewPageNumber"));
        assertEquals("130", text("textTotalViewPageNumber"));
        // Nine taps from page 42 must land on 51, which lies in the next chunk.
        for (int i = 0; i < 9; i++)
            app.find("imageViewNextPage").performClick();
        // Lets the next chunk load before the page number is read.
        app.settle(1500);
        assertEquals("51", text("textViewPageNumber"));
    }

    @Test
    public void downloadLinkOpensTheFullReaderWithTheDecryptedBook() throws Exception {
        app.click("relative_library");
        app.click("txtDownloadDesc");
        assertShowsTheWholeBook();
        byte[] stored = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "store_101.pdf").toPath());
        // The stored copy must not start with the PDF header, so the file on disk stays encrypted.
        assertFalse(new String(stored, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // the reader records its page (the link opens it at the first), and the dashboard's recent book follows
        assertEquals("حسابان ۲ - تابع", text("latestBookTitle"));
        // now downloaded, the recent book opens in the full reader from the stored file
        app.back();
        app.click("relative_library");
        // The second opening reads the stored file, and must still yield the whole decrypted book.
        assertShowsTheWholeBook();
    }

    /** The full reader handed the viewer the decrypted book (the viewer's native library can't render here). */
    private void assertShowsTheWholeBook() {
        Fragment reader = app.fragment("PdfNewFragment");
        assertNotNull(reader);
        PdfNewViewModel viewModel = new ViewModelProvider(reader).get(PdfNewViewModel.class);
        // Polls up to 30 times at 500 ms, about 15 seconds, until the bytes are set; if they never
        // are, the new String below throws and the test fails.
        for (int i = 0; i < 30 && viewModel.getPdfBytes() == null; i++)
            app.settle(500);
        String shown = new String(viewModel.getPdfBytes(), StandardCharsets.ISO_8859_1);
        // Checks the header and the marker text of the last page, 130, so the whole book was
        // decrypted.
        assertTrue(shown.startsWith("%PDF") && shown.contains("(Book 112211 - page 130)"));
    }

    @Test
    public void booksOutsideTheLibraryAreRefused() {
        // Book 103 is not in the user's library; both readers are pushed directly with it.
        Document book = new Document(103, "شیمی ۳");
        book.documentType = 2;
        MainActivity main = (MainActivity) app.current();
        main.pushFullFragment(ChunkBooksPdfFragment.newInstance(book, "شیمی ۳", 0, 1, 0, "", 103, 3), "ChunkBooksPdfFragment");
        app.settle(1500);
        // The chunked reader shows its error view.
        assertTrue(app.shows("txtError"));
        main.pushFullFragment(PdfNewFragment.newInstance(book, "شیمی ۳", 0, 103, 3, 0, null, 0), "PdfNewFragment");
        // The full reader gets a longer wait before its failure dialog is checked.
        app.settle(3000);
        assertNotNull(app.dialog());
        assertTrue(app.shows("failure_message"));
    }

    @Test
    public void bookmarkIsAddedFromTheMenuAndDeletedAgain() {
        app.click("relative_library");
        app.click("imgMenu");
        app.click("lin_add_bookmark");
        app.type("edtTitle", "نت");
        app.click("txtOk");
        assertEquals(1, bookmarksOnPage(42));
        // On a page that already has a bookmark, the same menu entry asks to delete it, and "yes"
        // confirms.
        app.click("lin_add_bookmark");
        app.click("yes");
        assertEquals(0, bookmarksOnPage(42));
    }

    @Test
    public void readerMenuLeftOpenIsShownAgainAfterTheScreenTurns() {
        app.click("relative_library");
        app.click("imgMenu");
        app.current().recreate(); // the reader lets the screen turn, and Android re-creates the open menu
        app.settle(1500);
        assertNotNull(app.fragment("PdfReaderMenuBottomSheet"));
    }

    @Test
    public void bookmarkTitleMustBeTwoOrMorePersianLetters() {
        app.click("relative_library");
        app.click("imgMenu");
        app.click("lin_add_bookmark");
        app.type("edtTitle", "ن");
        // A one-letter title keeps the OK button hidden.
        assertFalse(app.shows("txtOk"));
        // Latin letters show the button but are refused with an error on the field, and nothing
        // reaches the stub.
        app.type("edtTitle", "note");
        app.click("txtOk");
        assertNotNull(((TextView) app.find("edtTitle")).getError());
        assertEquals(0, bookmarksOnPage(42));
    }
}
