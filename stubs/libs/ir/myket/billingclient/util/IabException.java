// Small stand-in for the unserved library ir.myket.billingclient (Myket in-app billing).
package ir.myket.billingclient.util;

/** A billing failure thrown by a blocking call. */
public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    public IabException(IabResult result) {
        super(result.getMessage());
    }
}
