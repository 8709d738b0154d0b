/*
 * Launches the main screen with the library action as a returning user, then picks a book from the
 * carousel. It checks the book's lessons header and adds the book to the desk. Finally it checks
 * that the server stored the desk row for user 1 and that the library screen closed.
 */
package ir.talneto.gajino.ui.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.ui.bookshelf.ReturningUser;
import stubserver.State;
import stubserver.StubServer;

/** The library link: the carousel of the grade field's books not on the desk; chosen ones go to the desk. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        // The action extra makes MainActivity open the library screen at launch.
        ReturningUser.open(app, ReturningUser.main().putExtra("action", "library"));
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void chosenBookGoesOnTheDesk() {
        assertTrue(app.texts().contains("title_text_view: هندسه ۳\n"));
        app.click("هندسه ۳");
        assertTrue(app.texts().contains("all_lessons_text_view: "));
        app.click("add_to_desk_button");
        // Book 4 is the one chosen; its desk row shows that the add reached the server.
        assertTrue(StubServer.current().state().ofUser("deskBooks", 1).stream().anyMatch(d -> State.num(d, "bookId", 0) == 4));
        assertNull(app.fragment("LibraryFragment"));
    }
}
