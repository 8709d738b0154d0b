/*
 * The constructor is private, so the only UserEducationService is the one getInstance creates
 * lazily, under a lock, on its first call.
 */
package ir.talneto.gajino.model.remote.api;

/** The single UserEducationApi client of the process. */
public class UserEducationService extends WebBase<UserEducationApi> {
    private static UserEducationService instance;

    private UserEducationService() {
        super(UserEducationApi.class);
    }

    public static synchronized UserEducationService getInstance() {
        if (instance == null)
            instance = new UserEducationService();
        return instance;
    }
}
