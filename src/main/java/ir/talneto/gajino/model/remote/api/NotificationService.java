/*
 * A lazily created single NotificationService: the first getInstance call builds it, later calls
 * return it, and the synchronized method stops two threads each creating one.
 */
package ir.talneto.gajino.model.remote.api;

/** The single NotificationApi client of the process. */
public class NotificationService extends WebBase<NotificationApi> {
    private static NotificationService instance;

    private NotificationService() {
        super(NotificationApi.class);
    }

    public static synchronized NotificationService getInstance() {
        if (instance == null)
            instance = new NotificationService();
        return instance;
    }
}
