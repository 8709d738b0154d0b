/*
 * Signed-in tests that launch MainActivity with an Intent. One kind carries a payment return link
 * whose status chooses the success or failure report; the other carries an "action" extra of
 * "transactions" that opens the purchase list. The report's prices come from the order the server
 * holds, since the link carries only ids and a status. The last test stops the server before
 * launching, so the list's request fails.
 */
package ir.talneto.gajino.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.R;
import ir.talneto.gajino.profile.SignedIn;
import ir.talneto.gajino.util.CommonUtils;
import stubserver.StubServer;

/** The payment's return link shows the order the server holds; the transactions list shows the purchase history. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReportTest extends SignedIn {

    private void returnFromPayment(int status) {
        // Only the status varies between tests; the package id stays 1 and the order id 77.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("gajino://payment?PackageDetailId=1&status=" + status + "&OrderId=77")));
        // The report fragment opens for either status.
        assertNotNull(app.fragment("PurchaseReportFragment"));
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void paidReturnShowsTheOrder() {
        returnFromPayment(0);
        assertEquals("سه‌ماهه", text("package_type_title_text_view"));
        assertEquals(CommonUtils.formatPrice(450000, true), text("base_price"));
        // The discount is read from the report's own discount view.
        assertEquals(CommonUtils.formatPrice(60000, true), text("discount_amount_text_view"));
    }

    @Test
    public void failedReturnOffersThePackagesAgain() {
        returnFromPayment(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failure_report_title), text("purchase_title_text_view"));
        // On the failure report the purchase button opens the package choice again as
        // BuyPackageDialogFragment.
        app.click("purchase_button");
        assertNotNull(app.fragment("BuyPackageDialogFragment"));
    }

    @Test
    public void transactionsListTheUsersOrders() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", "transactions"));
        assertTrue(app.shows("اشتراک سه‌ماهه دوازدهم ریاضی"));
        // The list shows both the order's package title and its status label.
        assertTrue(app.shows("ناموفق"));
    }

    @Test
    public void failedTransactionsRequestOffersRetry() {
        StubServer.stop();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", "transactions"));
        // With no server the list's request fails and a retry control appears; findIn searches
        // only the list fragment's own view.
        assertNotNull(AppDriver.findIn(app.fragment("TransactionsListFragment").requireView(), "progress_layout_retry"));
    }
}
