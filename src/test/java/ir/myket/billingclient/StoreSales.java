package ir.myket.billingclient;

import ir.myket.billingclient.util.Purchase;

/** Test code only: makes the billing stand-in sell (the next purchase flow ends paid, or the device already owns a purchase). */
public final class StoreSales {
    private StoreSales() {
    }

    public static void payNextPurchase() {
        IabHelper.payNextPurchase = true;
    }

    public static void own(Purchase purchase) {
        synchronized (IabHelper.owned) {
            IabHelper.owned.add(purchase);
        }
    }

    public static int owned() {
        synchronized (IabHelper.owned) {
            return IabHelper.owned.size();
        }
    }

    public static void reset() {
        IabHelper.payNextPurchase = false;
        synchronized (IabHelper.owned) {
            IabHelper.owned.clear();
        }
    }
}
