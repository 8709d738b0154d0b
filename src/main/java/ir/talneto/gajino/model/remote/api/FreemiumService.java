/*
 * Only getInstance can create a FreemiumService, since the constructor is private; it builds one
 * on the first call, under a lock, and then reuses it.
 */
package ir.talneto.gajino.model.remote.api;

/** The single FreemiumApi client of the process. */
public class FreemiumService extends WebBase<FreemiumApi> {
    private static FreemiumService instance;

    private FreemiumService() {
        super(FreemiumApi.class);
    }

    public static synchronized FreemiumService getInstance() {
        if (instance == null)
            instance = new FreemiumService();
        return instance;
    }
}
