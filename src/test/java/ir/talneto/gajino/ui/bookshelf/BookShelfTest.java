/*
 * Opens the library tab as a returning user before every test and checks the shelf. Listed books
 * open their screens, and the row menu removes a book from the server's userLibrary. Like and
 * dislike change the count and are stored, and the guide and add buttons lead on. A stopped server
 * leaves the empty message.
 */
package ir.talneto.gajino.ui.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import stubserver.State;
import stubserver.StubServer;

/** The library tab: the user's books on the shelf, their menu, likes, the guide and the way to the store. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    /**
     * Tag of the shelf fragment, used by tapInRow to find its list.
     */
    private static final String SHELF = "BookShelfFragment";
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ReturningUser.openShelf(app);
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void shelfShowsTheUsersBooksAndOpensThem() {
        assertTrue(app.texts().contains("txt_book_name: حسابان ۲\n"));
        assertTrue(app.texts().contains("txt_book_name: فیزیک ۳\n"));
        app.click("حسابان ۲");
        assertNotNull(app.fragment("BookChapterFragment"));
        app.back();
        app.click("فیزیک ۳");
        // The second book opens the reader directly rather than the chapter screen.
        assertNotNull(app.fragment("ChunkBooksPdfFragment"));
    }

    @Test
    public void menuRemovesTheBookFromTheShelf() {
        ReturningUser.tapInRow(app, SHELF, R.id.books_recycler_view, "فیزیک ۳", R.id.ic_menu);
        app.click("lin_remove_book");
        // Book id 2 is the one removed, so none of user 1's library rows may still hold it.
        assertTrue(StubServer.current().state().ofUser("userLibrary", 1).stream().noneMatch(l -> State.num(l, "bookId", 0) == 2));
        assertFalse(app.texts().contains("txt_book_name: فیزیک ۳\n"));
        assertTrue(app.texts().contains("txt_book_name: حسابان ۲\n"));
    }

    @Test
    public void likeIsSentAndCounted() {
        // Like then dislike on the same row: the count rises from 31 to 32, then falls back to 31,
        // and one dislike row is stored.
        ReturningUser.tapInRow(app, SHELF, R.id.books_recycler_view, "فیزیک ۳", R.id.like_img);
        assertTrue(app.texts().contains("like_count_txt: 32\n"));
        ReturningUser.tapInRow(app, SHELF, R.id.books_recycler_view, "فیزیک ۳", R.id.dislike_img);
        assertTrue(app.texts().contains("like_count_txt: 31\n"));
        assertEquals(1, StubServer.current().state().where("contentLikes", l -> State.bool(l, "disLike")).size());
    }

    @Test
    public void guideButtonShowsTheGuideAndAddBookOpensTheStore() {
        app.click("guide_img");
        assertTrue(app.shows("چطور قفسه‌ی کتابم را پر کنم؟"));
        app.back();
        app.click("add_book_btn");
        assertNotNull(app.fragment("BookStoreFragment"));
    }

    @Test
    public void unreachableServerLeavesAnEmptyShelfWithItsMessage() {
        // With the server stopped, leaving the tab and opening it again reloads the shelf, which
        // fails and shows the no_item message.
        StubServer.stop();
        app.click("item_home");
        app.click("item_library");
        assertTrue(app.texts().contains("progress_layout_message: " + RuntimeEnvironment.getApplication().getString(R.string.no_item)));
    }
}
