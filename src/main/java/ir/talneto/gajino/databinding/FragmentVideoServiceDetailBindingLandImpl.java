/*
 * A second implementation of FragmentVideoServiceDetailBinding, for a layout whose RelativeLayout
 * root holds only the player frame. mapBindings fills a two-slot array. The constructor passes the
 * frame in the same argument position that the other implementation fills from its slot 10, and
 * null for the 27 other view arguments. So every base view field except the player frame is null
 * while this implementation is in use. Fragment and view model are stored exactly as in the other
 * implementation and likewise drive no view.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailViewModel;

public class FragmentVideoServiceDetailBindingLandImpl extends FragmentVideoServiceDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root takes slot 0, so the player frame is slot 1 and mapBindings is sized 2.
        sViewsWithIds.put(R.id.playerFrameLayout, 1);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentVideoServiceDetailBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero mask, 4 here, makes hasPendingBindings true until executeBindings clears
            // it.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldType) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The same ids as the other implementation: 4 for the fragment and 7 for the view model.
        // Other ids return false.
        if (4 == variableId) {
            setFragment((VideoServiceDetailFragment) variable);
        } else if (7 == variableId) {
            setViewModel((VideoServiceDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable VideoServiceDetailFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable VideoServiceDetailViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    private FragmentVideoServiceDetailBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The FrameLayout is the twelfth view argument, with eleven nulls before it and sixteen
        // after. Moving it would hand the frame to a different base field.
        super(bindingComponent, root, 0, null, null, null, null, null, null, null, null, null, null, null, (FrameLayout) bindings[1], null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first rebind so the dirty mask is cleared by executeBindings.
        invalidateAll();
    }
}
