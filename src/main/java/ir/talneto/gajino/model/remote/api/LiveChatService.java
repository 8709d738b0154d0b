/*
 * getInstance makes the LiveChatService the first time it runs and returns it on every later call;
 * synchronized keeps concurrent first calls to one object.
 */
package ir.talneto.gajino.model.remote.api;

/** The single LiveChatApi client of the process. */
public class LiveChatService extends WebBase<LiveChatApi> {
    private static LiveChatService instance;

    private LiveChatService() {
        super(LiveChatApi.class);
    }

    public static synchronized LiveChatService getInstance() {
        if (instance == null)
            instance = new LiveChatService();
        return instance;
    }
}
