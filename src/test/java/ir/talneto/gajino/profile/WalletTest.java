/*
 * Tests the wallet opened from the profile header and the vouchers screen opened from the profile
 * menu, for user 1. The wallet's first tab shows the user's rank, and its second tab shows the
 * star count and the rewards; getting the first reward stores a voucher for the user, shows its
 * code, copies it to the clipboard and lowers the star count on the server. A last test builds a
 * UserRewardAdapter directly and binds one holder to two rewards of different types, so the second
 * bind must clear what the first one set.
 */
package ir.talneto.gajino.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Result;
import ir.talneto.gajino.model.data.dto.Reward;
import ir.talneto.gajino.ui.profile.wallet.UserRewardAdapter;
import kotlin.Unit;
import stubserver.State;
import stubserver.StubServer;

/** The wallet (profile header) and the vouchers and rewards (profile menu): stars buy a voucher code. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends SignedIn {

    /**
     * Resolves a string resource so the checks follow the app's own text.
     */
    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void walletRanksTheUserAndTurnsStarsIntoAVoucherCode() {
        start(null);
        app.click("profile_image_view");
        app.click("wallet_image_view");
        assertNotNull(app.fragment("WalletFragment"));
        assertEquals("سارا", ((TextView) app.find("firstname1")).getText().toString());
        // User 1 ranks first.
        assertEquals(string(R.string.my_score_desc) + " 1", ((TextView) app.find("txtMyScore")).getText().toString());

        ((TabLayout) app.find("tabLayout")).getTabAt(1).select();
        app.settle(500);
        // The second tab shows user 1's twelve stars.
        assertEquals("12 " + string(R.string.star_), ((TextView) app.find("txtScore")).getText().toString());
        // the first reward row (the voucher code); rows are not laid out in list order here
        ((RecyclerView) app.find("userRewardRecycler")).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnGet).performClick();
        app.settle(1500);
        // The voucher code is read from the first voucher stored for user 1, then looked for on
        // screen.
        String code = State.str(StubServer.current().state().where("vouchers", v -> State.num(v, "userId", 0) == 1).get(0), "code");
        assertTrue(app.shows(string(R.string.your_voucher_code_) + code));
        // Tapping letsgo puts the code on the clipboard.
        app.click("letsgo");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The server's star count falls from the twelve shown to 2.
        assertEquals(2, State.num(StubServer.current().state().byId("users", 1), "starCount", 0));
    }

    @Test
    public void vouchersListTheRewardsTheStarsBuy() {
        start(null);
        // Row 2 of the profile menu opens the vouchers screen.
        ProfileTest.openRow(this, 2);
        assertNotNull(app.fragment("VoucherFragment"));
        assertTrue(app.shows("کد تخفیف ۱۵٪ خرید اشتراک"));
        assertTrue(app.shows("هفت روز مطالعه پیاپی"));
    }

    @Test
    public void rewardOfAnotherTypeClearsTheReusedRow() {
        start(null);
        // The Kotlin callback must return Unit, so the lambda hands back Unit.INSTANCE and does
        // nothing else.
        UserRewardAdapter adapter = new UserRewardAdapter(app.current(), List.of(
                new Result(1, new Reward(30, 12, 5, "هفت روز مطالعه پیاپی", ""), true, 1),
                new Result(2, new Reward(0, 0, 3, "کد تخفیف", ""), false, 2)), id -> Unit.INSTANCE);
        // A bare FrameLayout is a parent just for inflating, and 0 is the view type.
        UserRewardAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(app.current()), 0);
        adapter.bindViewHolder(row, 0);
        // The same holder is bound to the first reward and then to a reward of another type.
        adapter.bindViewHolder(row, 1);
        // The second bind leaves the title empty, not the first reward's title.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        // The second bind also leaves the get button with no click listener.
        assertFalse(row.itemView.findViewById(R.id.btnGet).hasOnClickListeners());
    }
}
