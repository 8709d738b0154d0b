/*
 * Callers reach the one PackageService through getInstance, which creates it lazily while holding
 * the class lock and reuses it after that.
 */
package ir.talneto.gajino.model.remote.api;

/** The single PackageApi client of the process. */
public class PackageService extends WebBase<PackageApi> {
    private static PackageService instance;

    private PackageService() {
        super(PackageApi.class);
    }

    public static synchronized PackageService getInstance() {
        if (instance == null)
            instance = new PackageService();
        return instance;
    }
}
