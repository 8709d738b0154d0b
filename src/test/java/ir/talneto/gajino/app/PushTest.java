/*
 * Calls the Firebase messaging service directly through Robolectric's service setup and checks its
 * two effects. A received message posts a notification whose tap intent opens the main activity,
 * and a new token ends up both in local settings and on the stub server. The server runs for every
 * test and is stopped after.
 */
package ir.talneto.gajino.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.ForApp;
import stubserver.State;
import stubserver.StubServer;

/** Push: a received message becomes a notification that opens the app; a new token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        ForApp.start();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void messageIsShownAndOpensTheMainScreen() {
        Bundle data = new Bundle();
        // The gcm.n.* keys are where RemoteMessage reads the notification part from, while action
        // is a plain data entry expected to pass through to the opened activity.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "آزمون جدید");
        data.putString("gcm.n.body", "آزمون فردا باز می‌شود");
        data.putString("action", "self_exam");
        Robolectric.setupService(GajinoFirebaseService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted through the shadowed manager; if none was posted, get(0)
        // throws.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).contains("آزمون جدید"));
        // The intent saved inside the notification's PendingIntent, read through the shadow,
        // carries the target component and the extras.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("self_exam", opens.getStringExtra("action"));
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() {
        Auth auth = AppDriver.logIn("09121234567");
        // The token arrives while logged in but before the main activity starts; both the server
        // row and the saved setting are checked after the launch.
        Robolectric.setupService(GajinoFirebaseService.class).onNewToken("device-token-1");
        app.launch(new Intent(context, MainActivity.class));

        State state = StubServer.current().state();
        // Exactly one matching row is required. The userId is read as a number defaulting to 0 and
        // compared as text with auth.id, and the key must equal the token, so a duplicate
        // registration also fails.
        assertEquals(1, state.where("deviceTokens", t -> String.valueOf(State.num(t, "userId", 0)).equals(auth.id)
                && "device-token-1".equals(t.get("notificationKey").getAsString())).size());
        assertEquals("device-token-1", SettingHelper.getString(context, SettingHelper.DEVICE_TOKEN, null));
    }
}
