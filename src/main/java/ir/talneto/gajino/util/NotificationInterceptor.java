package ir.talneto.gajino.util;

import com.batch.android.BatchNotificationInterceptor;

/**
 * Registered with Batch for its push notifications; it leaves them as Batch builds them (small
 * icon and colour are set in App).
 */
public class NotificationInterceptor extends BatchNotificationInterceptor {
}
