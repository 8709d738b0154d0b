/*
 * Binds a layout whose ConstraintLayout root holds one FrameLayout found by id, and exposes that
 * frame through the FragmentVideoBinding base. Every other view argument of the base gets null.
 * The class stores a VideoViewModel, but executeBindings only clears the dirty mask, so setting
 * the view model changes no view.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.video.VideoViewModel;

public class FragmentVideoBindingLandImpl extends FragmentVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so the player frame lands at index 1 and the array size passed below is 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerFrameLayout, 1);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings has run.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentVideoBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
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
            // Sets a single dirty bit. Any nonzero mask makes hasPendingBindings return true until
            // executeBindings writes 0.
            mDirtyFlags = 2;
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
        // Only id 7 is accepted. Any other id returns false, so the caller can tell the variable
        // is not part of this layout. A value of another type fails the cast with
        // ClassCastException.
        if (7 == variableId) {
            setViewModel((VideoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable VideoViewModel viewModel) {
        // Stores into the base's viewModel field without marking anything dirty or requesting a
        // rebind.
        this.viewModel = viewModel;
    }

    private FragmentVideoBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, null, null, null, null, (FrameLayout) bindings[1], null, null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules a rebind, so the new binding gets one
        // executeBindings pass.
        invalidateAll();
    }
}
