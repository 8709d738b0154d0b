// Small stand-in for the unserved library com.batch.android (Batch push SDK).
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Push and user data: nothing is sent or shown. The custom user identifier is kept in memory so
 * it can be read back.
 */
public final class Batch {
    private Batch() {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Push {
        private Push() {
        }

        public static void setSmallIconResourceId(int resId) {
        }

        public static void setNotificationsColor(int argb) {
        }

        public static void setNotificationInterceptor(BatchNotificationInterceptor interceptor) {
        }
    }

    public static final class User {
        private static volatile String identifier;

        private User() {
        }

        /** The identifier last saved through {@link #editor()}, or null. */
        public static String getIdentifier(Context context) {
            return identifier;
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        static void saveIdentifier(String value) {
            identifier = value;
        }
    }
}
