/*
 * getInstance builds the ExamNightService on its first call and returns that object afterwards;
 * its lock stops racing threads from building two.
 */
package ir.talneto.gajino.model.remote.api;

/** The single ExamNightApi client of the process. */
public class ExamNightService extends WebBase<ExamNightApi> {
    private static ExamNightService instance;

    private ExamNightService() {
        super(ExamNightApi.class);
    }

    public static synchronized ExamNightService getInstance() {
        if (instance == null)
            instance = new ExamNightService();
        return instance;
    }
}
