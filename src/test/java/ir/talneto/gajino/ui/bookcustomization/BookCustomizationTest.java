/*
 * Goes from the shelf to the store and opens the customization screen, where the test picks a
 * category. It then checks that the store lists only that category's books, grouped by series. It
 * also checks that the series' see-all page shows the same books and leaves out the others.
 */
package ir.talneto.gajino.ui.bookcustomization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import stubserver.StubServer;

/** The store's customization: chosen categories give their books by series, and a series shows all its books. */
@RunWith(RobolectricTestRunner.class)
public class BookCustomizationTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ReturningUser.openStore(app);
        // Every test starts on the customization screen, found under the store's tag.
        app.click("BookStoreFragment", "customization_btn");
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void chosenCategoryGivesItsBooksBySeriesAndASeriesShowsAll() {
        // the store tags the customization screen with its own tag
        app.click("BookStoreFragment", "جمع‌بندی");
        // done_btn applies the choice; texts are then read from the store's fragment only.
        app.click("BookStoreFragment", "done_btn");
        String shown = app.texts("BookStoreFragment");
        assertTrue(shown, shown.contains("category_title_txt: تست‌های طبقه‌بندی‌شده\n") && shown.contains("txt_book_name: شیمی ۳\n"));
        assertFalse(shown, shown.contains("txt_book_name: حسابان ۲\n"));
        app.click("BookStoreFragment", "all_btn");
        // tapInRow finds the series row by its title, taps its see-all link and settles.
        ReturningUser.tapInRow(app, "BookStoreFragment", R.id.all_customized_book_rv, "تست‌های طبقه‌بندی‌شده", R.id.see_all_of_series_txt);
        shown = app.texts("AllBookInSeriesFragment");
        assertTrue(shown, shown.contains("tool_bar_title_text_view: تست‌های طبقه‌بندی‌شده\n") && shown.contains("txt_book_name: شیمی ۳\n"));
        assertFalse(shown, shown.contains("txt_book_name: حسابان ۲\n"));
    }
}
