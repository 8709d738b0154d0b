package ir.talneto.gajino.ui.bookshelf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;

/** Starts the stand-in server and opens the main screen for user 1 as a returning user, who has seen
 *  the free-plan and "what's new" dialogs and the guides of the dashboard, the shelf and the store. */
public final class ReturningUser {
    private ReturningUser() {
    }

    public static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    public static void open(AppDriver app, Intent intent) throws Exception {
        ForApp.start();
        AppDriver.logIn("09121234567");
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL,
                SettingHelper.DASHBOARD_FRAGMENT, SettingHelper.BOOK_SHELF_FRAGMENT, SettingHelper.BOOK_STORE_FRAGMENT})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
        app.launch(intent);
    }

    /** The library tab, as open(...) then a tap on its tab. */
    public static void openShelf(AppDriver app) throws Exception {
        open(app, main());
        app.click("item_library");
    }

    /** The book store, reached from the shelf's add button, once its first page has come (it asks after 500 ms). */
    public static void openStore(AppDriver app) throws Exception {
        openShelf(app);
        app.click("add_book_btn");
        app.settle(2000);
    }

    /** Taps the view with this id in the row of the list (of the fragment under tag) that shows this text. */
    public static void tapInRow(AppDriver app, String tag, int listId, String rowText, int id) {
        ViewGroup list = app.fragment(tag).requireView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), rowText)) {
                list.getChildAt(i).findViewById(id).performClick();
                app.settle(1500);
                return;
            }
        throw new AssertionError("no row " + rowText + " in " + tag);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
