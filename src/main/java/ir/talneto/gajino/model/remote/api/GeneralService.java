/*
 * The private constructor forces callers through getInstance, which lazily creates one
 * GeneralService under a lock and reuses it afterwards.
 */
package ir.talneto.gajino.model.remote.api;

/** The single GeneralApi client of the process. */
public class GeneralService extends WebBase<GeneralApi> {
    private static GeneralService instance;

    private GeneralService() {
        super(GeneralApi.class);
    }

    public static synchronized GeneralService getInstance() {
        if (instance == null)
            instance = new GeneralService();
        return instance;
    }
}
