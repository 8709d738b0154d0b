/*
 * Walks from the shelf through the bookmark screens to one chapter's bookmarked pages before every
 * test. The tests check opening a page in the reader, deleting a bookmark there or in the list,
 * and a delete the server cannot match. The user's server rows are counted after a delete to tie
 * the screen to what was stored.
 */
package ir.talneto.gajino.ui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import stubserver.StubServer;

/** Bookmarks from the shelf: the books, a book's chapters with bookmarks, a chapter's pages. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ReturningUser.openShelf(app);
        app.click("bookmarks_btn");
        app.click("AllBookmarksFragment", "حسابان ۲");
        // Every test starts on BookmarkChapterFragment for this chapter.
        app.click("BookmarkFragment", "مثلثات");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void pageOpensTheReaderAtIt() {
        assertTrue(app.texts().contains("txtTitle: نمودار تانژانت\n"));
        app.click("BookmarkChapterFragment", "نمودار تانژانت");
        assertNotNull(app.fragment("ChunkBooksPdfFragment"));
    }

    @Test
    public void bookmarkDeletedInTheReaderLeavesTheListsOnComingBack() {
        app.click("BookmarkChapterFragment", "نمودار تانژانت");
        app.click("imgMenu");
        // The reader's menu toggles the page's bookmark; yes confirms removing it, leaving user 1
        // with one bookmark on the server.
        app.click("lin_add_bookmark");
        app.click("yes");
        assertEquals(1, StubServer.current().state().ofUser("bookmarks", 1).size());
        app.back();      // the reader's menu closes
        app.back();      // to the chapter's page and the lists, which reloaded: the chapter left with its only bookmark
        assertFalse(app.texts(), app.texts().contains("نمودار تانژانت") || app.texts().contains("txtTitle: مثلثات\n") || app.shows("حد بی‌نهایت"));
        assertTrue(app.shows("کتابی پیدا نشد"));     // the page's empty state, not the next chapter's bookmark
    }

    @Test
    public void deletedBookmarkLeavesTheServerAndTheList() {
        app.click("imgBookMark");
        app.click("yes");
        // One bookmark of user 1 is left after the delete.
        assertEquals(1, StubServer.current().state().ofUser("bookmarks", 1).size());
        assertFalse(app.texts().contains("نمودار تانژانت"));
    }

    @Test
    public void bookmarkAlreadyGoneFromTheServerStaysListed() {
        // With every bookmark gone from the server the delete fails, and the row stays in the
        // list.
        StubServer.current().state().remove("bookmarks", m -> true);
        app.click("imgBookMark");
        app.click("yes");
        assertTrue(app.texts().contains("txtTitle: نمودار تانژانت\n"));
    }
}
