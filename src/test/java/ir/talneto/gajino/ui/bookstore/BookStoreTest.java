/*
 * Opens the shelf before each test and reaches the store through add_book_btn. The tests check the
 * listing and the title search, then the filter sheet with its publisher, author, school-system
 * and own title search. They also cover paging of the book grid and the first-visit guide. Two
 * tests seed 22 extra books before opening the store, and one closes the server mid-test to check
 * what the grid keeps. Long settles give the store's requests time to answer and redraw.
 */
package ir.talneto.gajino.ui.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import stubserver.State;
import stubserver.StubServer;

/** The book store, reached from the shelf: the grade field's books, the title search, the filter and the guide. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
    /**
     * Tag used to read the store's texts and views alone, not the shelf beneath it.
     */
    private static final String STORE = "BookStoreFragment";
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
    public void storeListsTheBooksAndTheSearchNarrowsThemByTitle() {
        app.click("add_book_btn");
        String shown = app.texts(STORE);
        assertTrue(shown, shown.contains("txt_book_name: حسابان ۲\n") && shown.contains("txt_book_name: هندسه ۳\n"));
        app.type("edtSearch", "فیزیک");
        // Three seconds give the search time to reach the server and redraw the grid.
        app.settle(3000);
        shown = app.texts(STORE);
        assertTrue(shown, shown.contains("txt_book_name: فیزیک ۳\n"));
        assertFalse(shown, shown.contains("txt_book_name: حسابان ۲\n"));
        app.type("edtSearch", "زیست");
        app.settle(3000);
        shown = app.texts(STORE);
        // A title no book has leaves only the no-book message and no book rows.
        assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(R.string.no_book_found)) && !shown.contains("txt_book_name"));
    }

    @Test
    public void filterByPublisherReloadsTheStoreAndMarksTheIcon() {
        app.click("add_book_btn");
        app.click("img_filter");
        app.click("rl_publication_top");
        // The publisher is chosen inside its own section; applying reloads the store with that
        // filter.
        app.click("نشر پرسمان");
        app.click("txt_apply_filters");
        String shown = app.texts(STORE);
        assertTrue(shown, shown.contains("txt_book_name: شیمی ۳\n"));
        assertFalse(shown, shown.contains("txt_book_name: حسابان ۲\n"));
        ImageView icon = app.fragment(STORE).requireView().findViewById(R.id.img_filter);
        // Robolectric's shadow gives the resource the drawable was made from; the bold icon marks
        // an active filter.
        assertEquals(R.drawable.ic_filter_bold, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removingAllFiltersDropsTheTitleSearchedInTheSheet() {
        app.click("add_book_btn");
        app.click("img_filter");
        app.type("search_edit_text", "فیزیک");
        ((TextView) app.find("search_edit_text")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle(1500);
        assertFalse(app.texts(STORE).contains("txt_book_name: هندسه ۳\n"));
        app.click("img_filter");
        // Removing all filters also drops the title searched in the sheet, so both books come
        // back.
        app.click("txt_remove_filters");
        app.click("txt_apply_filters");
        String shown = app.texts(STORE);
        assertTrue(shown, shown.contains("txt_book_name: هندسه ۳\n") && shown.contains("txt_book_name: فیزیک ۳\n"));
    }

    @Test
    public void authorsChosenInTheirDialogNarrowTheStore() {
        app.click("add_book_btn");
        app.click("img_filter");
        app.click("rl_authors_top");
        // Tapping the name selects the author; btn_select_authors closes the dialog with that
        // choice.
        app.click("حمید نادری");
        app.click("btn_select_authors");
        app.click("txt_apply_filters");
        String shown = app.texts(STORE);
        assertTrue(shown, shown.contains("txt_book_name: فیزیک ۳\n"));
        assertFalse(shown, shown.contains("txt_book_name: هندسه ۳\n"));
    }

    @Test
    public void oldSchoolSystemAloneNarrowsTheStore() {
        app.click("add_book_btn");
        app.click("img_filter");
        // Only the old-system option is set, and it alone hides the newer book.
        app.click("ll_old_system");
        app.click("txt_apply_filters");
        String shown = app.texts(STORE);
        assertTrue(shown, shown.contains("txt_book_name: هندسه ۳\n"));
        assertFalse(shown, shown.contains("txt_book_name: حسابان ۲\n"));
    }

    @Test
    public void scrollingToTheGridsEndLoadsTheNextPage() {
        State state = StubServer.current().state();
        for (int i = 1; i <= 22; i++) {
            // 22 books in grade field 7, each with a detail row, give the store more than one
            // page.
            JsonObject book = state.insert("books", State.obj("gradeFieldId", 7, "bookLibraryGradeFieldId", 900 + i, "title", "کتاب " + i));
            state.insert("bookDetails", State.obj("bookId", State.num(book, "id", 0)));
        }
        app.click("add_book_btn");
        RecyclerView grid = app.fragment(STORE).requireView().findViewById(R.id.books_recycler_view);
        // The first page holds 20 books.
        assertEquals(20, grid.getAdapter().getItemCount());
        grid.smoothScrollToPosition(19);
        app.settle(3000);
        // Scrolling to the last item loads the second page, which adds 6 for 26 in all.
        assertEquals(26, grid.getAdapter().getItemCount());
    }

    @Test
    public void aReloadThatFailsKeepsTheNextPageToLoad() throws Exception {
        State state = StubServer.current().state();
        for (int i = 1; i <= 22; i++) {
            JsonObject book = state.insert("books", State.obj("gradeFieldId", 7, "bookLibraryGradeFieldId", 900 + i, "title", "کتاب " + i));
            state.insert("bookDetails", State.obj("bookId", State.num(book, "id", 0)));
        }
        app.click("add_book_btn");
        StubServer server = StubServer.current();
        int port = server.port();
        // The port is read before closing, so that listen(port) later brings the server back where
        // the app sends its requests.
        server.close();
        ((BookStoreFragment) app.fragment(STORE)).reload(null);
        app.settle(1500);
        server.listen(port);
        RecyclerView grid = app.fragment(STORE).requireView().findViewById(R.id.books_recycler_view);
        assertEquals(20, grid.getAdapter().getItemCount()); // the page loaded before is kept
        grid.smoothScrollToPosition(19);
        app.settle(3000);
        assertEquals(26, grid.getAdapter().getItemCount()); // page 2 follows, not page 1 again
    }

    @Test
    public void guideRunsOnTheFirstVisitOnly() {
        // Clears the seen flag that ReturningUser set, so this visit counts as the first.
        SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), SettingHelper.BOOK_STORE_FRAGMENT, false);
        app.click("add_book_btn");
        app.settle(3000);
        assertTrue(app.texts(), app.shows(RuntimeEnvironment.getApplication().getString(R.string.book_store_guide_1)));
        // The guide stores itself as seen once it has been shown.
        assertTrue(SettingHelper.getBoolean(RuntimeEnvironment.getApplication(), SettingHelper.BOOK_STORE_FRAGMENT, false));
    }
}
