// Small stand-in for the unserved library com.batch.android (Batch push SDK).
package com.batch.android;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Lets the app change a push notification before it is shown. Both hooks default to leaving it
 * as it is. The stand-in shows no pushes, so they are never called.
 */
public abstract class BatchNotificationInterceptor {
    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context, NotificationCompat.Builder defaultBuilder,
                                                                      Bundle pushIntentExtras, int notificationId) {
        return defaultBuilder;
    }

    public int getPushNotificationId(Context context, int defaultId, Bundle pushIntentExtras) {
        return defaultId;
    }
}
