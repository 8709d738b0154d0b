/*
 * Keeps one AuthorizationService for the process: getInstance builds it on first use, and since
 * the method is synchronized, two threads racing that first call still get the same object.
 */
package ir.talneto.gajino.model.remote.api;

/** The single AuthorizationApi client of the process. */
public class AuthorizationService extends WebBase<AuthorizationApi> {
    private static AuthorizationService instance;

    private AuthorizationService() {
        super(AuthorizationApi.class);
    }

    public static synchronized AuthorizationService getInstance() {
        if (instance == null)
            instance = new AuthorizationService();
        return instance;
    }
}
