// Small stand-in for the unserved library ir.myket.billingclient (Myket in-app billing).
package ir.myket.billingclient.util;

import java.util.ArrayList;
import java.util.List;

/** The purchases a query found. */
public class Inventory {
    private final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
