// Small stand-in for the unserved library ir.myket.billingclient (Myket in-app billing).
package ir.myket.billingclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import ir.myket.billingclient.util.IabResult;
import ir.myket.billingclient.util.Inventory;
import ir.myket.billingclient.util.Purchase;

/**
 * Billing that never takes a payment: setup succeeds, inventory queries find what this device
 * owns (nothing, unless a test in this package put it there), a purchase flow ends cancelled by
 * the user, and consuming something not owned fails. Every answer is posted to the main thread.
 */
public class IabHelper {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final int RESULT_USER_CANCELLED = -1005;

    /** Purchases owned on this device, shared by every helper. Only code in this package adds to it. */
    static final List<Purchase> owned = new ArrayList<>();
    /** Set only by tests in this package: the next purchase flow ends paid instead of cancelled. */
    static boolean payNextPurchase;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        main.post(() -> listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful.")));
    }

    public void launchPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        main.post(() -> {
            if (payNextPurchase) {
                payNextPurchase = false;
                Purchase purchase = new Purchase(sku, "token-" + System.nanoTime(), extraData);
                synchronized (owned) {
                    owned.add(purchase);
                }
                listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), purchase);
            } else {
                listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELLED, "User canceled."), null);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        List<Purchase> copy;
        synchronized (owned) {
            copy = new ArrayList<>(owned);
        }
        Inventory inventory = new Inventory(copy);
        main.post(() -> listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        boolean removed;
        synchronized (owned) {
            removed = owned.remove(purchase);
        }
        IabResult result = removed
                ? new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        main.post(() -> listener.onConsumeFinished(purchase, result));
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
