/*
 * Concrete binding for the dashboard layout. It asks ViewDataBinding.mapBindings to collect the
 * root and 28 id'd views into a 29-slot array, then passes those slots, cast to their widget
 * types, to the abstract parent's fields. With no binding expressions, executeBindings only resets
 * mDirtyFlags and invalidateAll sets one bit and requests a rebind. setVariable routes a single id
 * to the view model setter, which stores the reference and changes no view.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.OnlineExamViewModel;
import ir.talneto.gajino.widget.CustomLiveDeskEvent;

public class FragmentDashboardBindingImpl extends FragmentDashboardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Indices 1 to 28 go to id'd views. Slot 0 is the NestedScrollView root, which has no
        // entry here.
        sViewsWithIds.put(R.id.bannerLayout, 1);
        sViewsWithIds.put(R.id.viewPagerBanner, 2);
        sViewsWithIds.put(R.id.indicatorBanner, 3);
        sViewsWithIds.put(R.id.package_alert_layout, 4);
        sViewsWithIds.put(R.id.package_txt, 5);
        // Some ids come from ir.gajino.myket.R rather than the imported R. The constructor relies
        // only on the slot numbers, so each index must stay unique and below 29.
        sViewsWithIds.put(ir.gajino.myket.R.id.buy_package_btn, 6);
        sViewsWithIds.put(R.id.close_package_btn, 7);
        sViewsWithIds.put(ir.gajino.myket.R.id.live_video, 8);
        sViewsWithIds.put(ir.gajino.myket.R.id.relative_progress, 9);
        sViewsWithIds.put(R.id.library, 10);
        sViewsWithIds.put(R.id.rlVideosImage, 11);
        sViewsWithIds.put(R.id.videoServiceImage, 12);
        sViewsWithIds.put(R.id.lastVideoTitle, 13);
        sViewsWithIds.put(R.id.continue_text, 14);
        sViewsWithIds.put(ir.gajino.myket.R.id.relative_library, 15);
        sViewsWithIds.put(R.id.library1, 16);
        sViewsWithIds.put(R.id.rlLibImage, 17);
        sViewsWithIds.put(ir.gajino.myket.R.id.imgBookRight, 18);
        sViewsWithIds.put(ir.gajino.myket.R.id.imgBookLeft, 19);
        sViewsWithIds.put(ir.gajino.myket.R.id.image1, 20);
        sViewsWithIds.put(ir.gajino.myket.R.id.latestBookTitle, 21);
        sViewsWithIds.put(ir.gajino.myket.R.id.continue_text1, 22);
        sViewsWithIds.put(R.id.dotted_line, 23);
        sViewsWithIds.put(R.id.relative_timer, 24);
        sViewsWithIds.put(R.id.eventsRecyclerView, 25);
        sViewsWithIds.put(ir.gajino.myket.R.id.new_service, 26);
        sViewsWithIds.put(R.id.img_service, 27);
        sViewsWithIds.put(ir.gajino.myket.R.id.service_text, 28);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the array size: the root plus the 28 indexed views. An index above 28 would need
        // this count raised to match.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    private FragmentDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. buyPackageBtn
        // is second and reads bindings[6] because buy_package_btn maps to 6, and relativeTimer
        // comes from slot 24 cast to ConstraintLayout.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (AppCompatButton) bindings[6]
                , (AppCompatButton) bindings[7]
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[22]
                , (ImageView) bindings[23]
                , (DiscreteScrollView) bindings[25]
                , (ImageView) bindings[20]
                , (ImageView) bindings[19]
                , (ImageView) bindings[18]
                , (CardView) bindings[27]
                , (SpringDotsIndicator) bindings[3]
                , (AppCompatTextView) bindings[13]
                , (AppCompatTextView) bindings[21]
                , (TextView) bindings[10]
                , (TextView) bindings[16]
                , (CustomLiveDeskEvent) bindings[8]
                , (LinearLayout) bindings[26]
                , (RelativeLayout) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (RelativeLayout) bindings[15]
                , (RelativeLayout) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
                , (RelativeLayout) bindings[17]
                , (RelativeLayout) bindings[11]
                , (TextView) bindings[28]
                , (ImageView) bindings[12]
                , (ViewPager2) bindings[2]
        );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the root's tag before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, after the field initializer has run, so mDirtyFlags ends at 2 with a rebind
        // requested.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Done under the same lock that invalidateAll and hasPendingBindings take, so each of
            // them sees the latest value of the long.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts as all ones, so a new binding reports pending until executeBindings() zeroes
            // it. After that, only invalidateAll makes it non-zero again.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value makes hasPendingBindings return true, and 2 is the only bit this
            // binding uses.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // generated variable id of viewModelDashboard
        if (8 == variableId) {
            setViewModelDashboard((OnlineExamViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModelDashboard(@Nullable OnlineExamViewModel ViewModel) {
        // Stores the reference without setting a dirty bit or requesting a rebind, so calling it
        // changes no view.
        this.viewModelDashboard = ViewModel;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
