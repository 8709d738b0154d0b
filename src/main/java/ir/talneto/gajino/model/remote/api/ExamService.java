/*
 * One lazily built ExamService; the synchronized getInstance keeps racing first calls from
 * creating a second instance.
 */
package ir.talneto.gajino.model.remote.api;

/** The single ExamApi client of the process. */
public class ExamService extends WebBase<ExamApi> {
    private static ExamService instance;

    private ExamService() {
        super(ExamApi.class);
    }

    public static synchronized ExamService getInstance() {
        if (instance == null)
            instance = new ExamService();
        return instance;
    }
}
