/*
 * Signed-in tests of the package shop, the invoice and the store purchase, which check both the
 * screens and the records the server keeps. The app driver and start come from SignedIn. orders
 * filters user 1's userPackages on the server by package id and paid flag. state gives direct
 * access to the server data, so a test can change a package or add a store purchase before opening
 * any screen. StoreSales sets what the store answers or owns and is reset after each test.
 */
package ir.talneto.gajino.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ir.myket.billingclient.StoreSales;
import ir.myket.billingclient.util.Purchase;
import ir.talneto.gajino.R;
import ir.talneto.gajino.profile.SignedIn;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import stubserver.State;
import stubserver.StubServer;

/** Buying a package: the shop (link "/profile/package") lists the user's packages, the invoice prices the chosen one, and the store decides. */
@RunWith(RobolectricTestRunner.class)
public class BuyPackageTest extends SignedIn {

    @After
    public void closeStore() {
        // Clears what a test told the store to pay or own, so the next test starts from the
        // store's default answer.
        StoreSales.reset();
    }

    /**
     * The first match for "button" is the first listed package, and tapping it must open the
     * invoice.
     */
    private void openInvoiceOfTheFirstPackage() {
        start("/profile/package");
        app.click("button");
        assertNotNull(app.fragment("InvoiceFragment"));
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The user's orders of the package on the server, paid or not. */
    private static List<JsonObject> orders(long packageId, boolean paid) {
        // The 1 is the signed-in user; a record without packageId reads as 0, which matches no
        // package used here.
        return serverRecords("userPackages", 1).stream()
                .filter(u -> State.num(u, "packageId", 0) == packageId && State.bool(u, "paid") == paid).toList();
    }

    private static State state() {
        return StubServer.current().state();
    }

    @Test
    public void storeAnswersUnpaidSoTheOrderIsRecordedAsFailed() {
        start("/profile/package");
        // Two titles must be listed and a third absent, and the leading space is part of the text
        // matched.
        assertTrue(app.shows(" اشتراک سه‌ماهه دوازدهم ریاضی"));
        assertTrue(app.shows(" اشتراک سالانه دوازدهم ریاضی"));
        assertFalse(app.shows(" اشتراک سه‌ماهه یازدهم تجربی"));
        app.click("button");
        assertEquals("سه‌ماهه دوازدهم ریاضی", text("package_type_title_text_view"));
        // The price goes through CommonUtils.formatPrice, so the check follows the app's own
        // formatting.
        assertEquals(CommonUtils.formatPrice(390000, true), text("base_price"));
        app.click("action_button_text");
        // With no store instruction the purchase stays unpaid: no paid order exists, and the
        // newest unpaid order (the last in the list) records storeResponse 3.
        assertEquals(0, orders(1, true).size());
        List<JsonObject> unpaid = orders(1, false);
        assertEquals(3, State.num(unpaid.get(unpaid.size() - 1), "storeResponse", 0));
    }

    @Test
    public void voucherIsPricedByTheServerAndTheTermsOpen() {
        openInvoiceOfTheFirstPackage();
        // the invoice keeps its voucher row hidden (InvoiceFragment.onCreateView), so its views are used directly
        View invoice = app.fragment("InvoiceFragment").requireView();
        EditText code = invoice.findViewById(R.id.check_voucher_edit_text);
        View apply = invoice.findViewById(R.id.check_voucher_text_view);
        // Applying with an empty field only shows a toast.
        apply.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.discount_code_has_not_been_entered), ShadowToast.getTextOfLatestToast());
        code.setText("NOPE");
        apply.performClick();
        // settle gives the server's voucher reply time to arrive before the message is read.
        app.settle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_voucher),
                ((TextView) invoice.findViewById(R.id.voucher_message_text_view)).getText().toString());
        code.setText("SCHOOL20");
        apply.performClick();
        app.settle(1500);
        // With the voucher, 312000 plus the 78000 discount makes 390000, the package price the
        // invoice showed before.
        assertEquals(CommonUtils.formatPrice(312000, true), text("base_price"));
        assertEquals(CommonUtils.formatPrice(78000, true), text("disccount_text_price"));

        app.click("terms_and_conditions_text_view");
        assertTrue(text("txt_content").startsWith("مبلغ اشتراک پس از فعال شدن بازگردانده نمی‌شود"));
    }

    @Test
    public void freePackageIsOrderedWithoutPayment() {
        // A finalPrice of 0 on the server's package 1 makes the invoice offer the free path, whose
        // button text differs.
        state().byId("packages", 1).addProperty("finalPrice", 0);
        openInvoiceOfTheFirstPackage();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.go_to_gajino_no_limit), text("action_button_text"));
        app.click("action_button_text");
        assertTrue(app.shows(RuntimeEnvironment.getApplication().getString(R.string.congratulations)));
        app.click(RuntimeEnvironment.getApplication().getString(R.string.lets_go));
        // The free order is stored as paid with no store involved.
        assertEquals(1, orders(1, true).size());
    }

    @Test
    public void storeSaleIsVerifiedGrantedAndConsumed() {
        // The store will pay the next purchase, and the server gets a matching purchase record for
        // user 1 and sku 1, so verification can succeed.
        StoreSales.payNextPurchase();
        state().insert("storePurchases", State.obj("userId", 1, "sku", 1));
        openInvoiceOfTheFirstPackage();
        app.click("action_button_text");
        app.settle(1500);
        // The order is granted at the full 390000, and the store owns nothing afterwards because
        // the purchase was consumed.
        assertEquals(390000, State.num(orders(1, true).get(0), "paidAmount", 0));
        assertEquals(0, StoreSales.owned());
    }

    @Test
    public void startUpRecheckVerifiesTheUsersStorePurchases() {
        // The device owns purchases for skus 2 and 1, but the server knows only of sku 2.
        StoreSales.own(new Purchase("2", "token-a", "09121234567"));
        StoreSales.own(new Purchase("1", "token-b", "09121234567"));
        state().insert("storePurchases", State.obj("userId", 1, "sku", 2));
        // the log-in screen stores the number the purchases carry; the re-check reads it at start
        SettingHelper.putString(RuntimeEnvironment.getApplication(), SettingHelper.USER_PHONE_NUMBER, "09121234567");
        // With a null link the app just starts, so only the start-up re-check acts on the owned
        // purchases.
        start(null);
        app.settle(1500);
        assertEquals(1, orders(2, true).size());
        // the store did not report package 1 as sold: not granted, kept on the device to verify again
        assertEquals(0, orders(1, true).size());
        assertEquals(1, StoreSales.owned());
    }
}
