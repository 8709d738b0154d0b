package ir.talneto.gajino;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.State;
import stubserver.StubServer;

/**
 * Makes a user a package holder on the running stand-in server, as a paid order would: the seed holds no paid,
 * valid package, and only test code grants one. Call it once the server runs and before the app asks.
 */
public final class PackageHolder {
    private PackageHolder() {
    }

    /** The user paid for the package this many days ago (a package runs for its userCredit days). */
    public static void grant(long userId, long packageId, long paidDaysAgo) {
        String date = LocalDateTime.now().minusDays(paidDaysAgo).plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        StubServer.current().state().insert("userPackages",
                State.obj("userId", userId, "packageId", packageId, "paid", true, "paidAmount", 250000, "createDate", date));
    }
}
