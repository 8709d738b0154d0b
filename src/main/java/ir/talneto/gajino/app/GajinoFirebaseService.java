/*
 * Turns each incoming push message into a system notification and records token changes for App to
 * register. onMessageReceived hands the message to sendNotification, which picks the tap target
 * from a link in the data payload, makes sure the notification channel exists on API 26 and later,
 * optionally downloads a large image, and posts the result.
 */
package ir.talneto.gajino.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import app.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.util.CommonUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GajinoFirebaseService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        sendNotification(message);
    }

    @Override
    public void onNewToken(String s) {
        // Clearing DEVICE_TOKEN_SENT_TO_SERVER right after storing the token makes
        // App.checkAndSendTokenToServer send the new value to the server instead of treating
        // registration as already done.
        SettingHelper.putString(getApplicationContext(), SettingHelper.DEVICE_TOKEN, s);
        SettingHelper.remove(getApplicationContext(), SettingHelper.DEVICE_TOKEN_SENT_TO_SERVER);
    }

    /**
     * Any exception is logged and the message then shows nothing; this includes data-only
     * messages, where Objects.requireNonNull below throws because there is no notification part.
     */
    private void sendNotification(RemoteMessage message) {
        try {
            Notification.Builder notificationBuilder;
            String channelId = getResources().getString(R.string.default_notification_channel_id);
            Uri deeplink = tryGetUriFromBundle(message);

            PendingIntent pendingIntent;
            // Without a link, a tap opens MainActivity carrying the message's extras;
            // FLAG_UPDATE_CURRENT with request code 0 makes a newer message's extras replace those
            // held by an earlier pending intent.
            if (deeplink == null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtras(message.toIntent());
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // With a link, a tap fires ACTION_VIEW for that URI, and FLAG_ONE_SHOT lets the
                // pending intent be used only once.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(deeplink);
                pendingIntent = PendingIntent.getActivity(
                        this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }

            // API 26 and later need a channel id on the builder, so the channel is created first
            // if missing; older versions use the constructor without a channel and set no accent
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(this);
                // Title and body are wrapped in right-to-left marks so they lay out right to left;
                // a null title or body shows as the text null.
                notificationBuilder = new Notification.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_macicon)
                        .setContentTitle("\u200f" + Objects.requireNonNull(message.getNotification()).getTitle() + "\u200f")
                        .setContentText("\u200f" + message.getNotification().getBody() + "\u200f")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setColor(getColor(R.color.colorAccent));

            } else {
                notificationBuilder =
                        new Notification.Builder(this)
                                .setSmallIcon(R.drawable.ic_macicon)
                                .setContentTitle("\u200f" + Objects.requireNonNull(message.getNotification()).getTitle() + "\u200f")
                                .setContentText("\u200f" + message.getNotification().getBody() + "\u200f")
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);
            }

            // A non-blank image URL is downloaded on the current thread and shown both as the
            // expanded picture and as the large icon.
            if (message.getNotification().getImageUrl() != null && message.getNotification().getImageUrl().toString().trim().length() > 0) {
                Bitmap icon = getBitmapFromUrl(message.getNotification().getImageUrl().toString());
                notificationBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(icon)).setLargeIcon(icon);
            }
            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Every message uses notification id 0, so a new notification replaces one that is
            // still showing.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            CommonUtils.log(e);
        }
    }

    /**
     * Searches the data map's toString() form, "{k=v, k2=v2}", for link=http(s)://host.tld. The
     * top-level domain must have 2 or 3 letters, and the URL must be followed by a comma or by the
     * closing "}" of the last entry. Group 1 holds the whole URL.
     */
    private Uri tryGetUriFromBundle(RemoteMessage message) {
        String resource = message.getData().toString();
        String pattern = "link=((http|https)\\:\\/\\/[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(\\/\\S*)?)[,}]";
        Pattern deeplinkPattern = Pattern.compile(pattern);
        Matcher matches = deeplinkPattern.matcher(resource);
        // A link that fails the pattern, such as one whose domain suffix has four or more letters,
        // gives null, and the tap falls back to MainActivity.
        if (matches.find() && matches.groupCount() >= 2) {
            return Uri.parse(matches.group(1));
        }
        return null;
    }

    /**
     * Blocking download and decode of an image. Returns null when the URL is malformed, the
     * connection or read fails, or the data cannot be decoded, and disconnects any connection it
     * opened.
     */
    public Bitmap getBitmapFromUrl(String srcImageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(srcImageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;
            }

        } catch (Exception e) {
            CommonUtils.log(new Throwable("Error in getting notification image: " + e.getLocalizedMessage()));
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Creates the default channel only when no channel with that id exists yet, so calling it for
     * every message costs one lookup after the first; errors are logged rather than thrown.
     */
    public static void createNotificationChannel(Context context) {
        try {
            // Create the NotificationChannel, but only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = context.getResources().getString(R.string.default_notification_channel_id);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (mNotificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel = new NotificationChannel(channelId, "Learnly", importance);
                    channel.setDescription("Learnly Notification");
                    channel.setImportance(importance);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mNotificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception e) {
            CommonUtils.log(e);
        }
    }
}
