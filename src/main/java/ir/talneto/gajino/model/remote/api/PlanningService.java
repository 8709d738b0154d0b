/*
 * The first getInstance call creates the PlanningService, later calls return the same object, and
 * synchronization keeps racing threads from building a second.
 */
package ir.talneto.gajino.model.remote.api;

/** The single PlanningApi client of the process. */
public class PlanningService extends WebBase<PlanningApi> {
    private static PlanningService instance;

    private PlanningService() {
        super(PlanningApi.class);
    }

    public static synchronized PlanningService getInstance() {
        if (instance == null)
            instance = new PlanningService();
        return instance;
    }
}
