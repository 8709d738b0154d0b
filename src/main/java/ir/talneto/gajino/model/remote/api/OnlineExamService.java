/*
 * getInstance builds one OnlineExamService when first called and then keeps returning it; the
 * method is synchronized so concurrent first calls cannot make two.
 */
package ir.talneto.gajino.model.remote.api;

/** The single OnlineExamApi client of the process. */
public class OnlineExamService extends WebBase<OnlineExamApi> {
    private static OnlineExamService instance;

    private OnlineExamService() {
        super(OnlineExamApi.class);
    }

    public static synchronized OnlineExamService getInstance() {
        if (instance == null)
            instance = new OnlineExamService();
        return instance;
    }
}
