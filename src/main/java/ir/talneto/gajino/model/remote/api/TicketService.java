/*
 * getInstance lazily creates one TicketService and returns it from then on; the private
 * constructor and the synchronized method keep it to one.
 */
package ir.talneto.gajino.model.remote.api;

/** The single TicketApi client of the process. */
public class TicketService extends WebBase<TicketApi> {
    private static TicketService instance;

    private TicketService() {
        super(TicketApi.class);
    }

    public static synchronized TicketService getInstance() {
        if (instance == null)
            instance = new TicketService();
        return instance;
    }
}
