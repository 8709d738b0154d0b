package ir.talneto.gajino.profile;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.util.List;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.StubServer;

/** A user logged in, a returning user who has seen the start-up dialogs and guides; tests start MainActivity. */
public abstract class SignedIn {
    protected final AppDriver app = new AppDriver();

    @Before
    public void signIn() throws Exception {
        ForApp.start();
        AppDriver.logIn(mobile());
        for (String seen : new String[]{SettingHelper.FREEMIUM_USER_MODAL, SettingHelper.NEW_UPDATE_DETAIL, SettingHelper.DASHBOARD_FRAGMENT,
                SettingHelper.HELP_PROFILE})
            SettingHelper.putBoolean(RuntimeEnvironment.getApplication(), seen, true);
    }

    /** The user who logs in: user 1 (no paid package) unless a test says otherwise. */
    protected String mobile() {
        return "09121234567";
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** MainActivity, started with the given deep link (null for none). */
    protected void start(String deepLink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (deepLink != null)
            intent.putExtra("deepLink", deepLink);
        app.launch(intent);
    }

    protected static List<JsonObject> serverRecords(String collection, long userId) {
        return StubServer.current().state().ofUser(collection, userId);
    }
}
