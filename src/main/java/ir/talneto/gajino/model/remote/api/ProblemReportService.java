/*
 * Single ProblemReportService, made on the first getInstance call and reused after; the
 * synchronized method means two threads arriving together still share one instance.
 */
package ir.talneto.gajino.model.remote.api;

/** The single ProblemReportApi client of the process. */
public class ProblemReportService extends WebBase<ProblemReportApi> {
    private static ProblemReportService instance;

    private ProblemReportService() {
        super(ProblemReportApi.class);
    }

    public static synchronized ProblemReportService getInstance() {
        if (instance == null)
            instance = new ProblemReportService();
        return instance;
    }
}
