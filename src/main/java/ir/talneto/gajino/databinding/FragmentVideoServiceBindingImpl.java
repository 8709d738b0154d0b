/*
 * Concrete binding for fragment_video_service with a LinearLayout root. mapBindings fills a
 * four-slot array from the view tree, and the private constructor hands the freemium box, gradient
 * view and recycler view to the base. Fragment and view model arrive through setVariable or the
 * typed setters. They drive no view, because executeBindings only resets the dirty mask.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.VideoServiceFragment;
import ir.talneto.gajino.ui.videoservicenew.VideoServiceViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;
import ir.talneto.gajino.widget.CustomFreemiumBox;

public class FragmentVideoServiceBindingImpl extends FragmentVideoServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers decide which array index the constructor reads. The root takes 0, so
        // the three ids fill 1 to 3 and mapBindings is sized 4.
        sViewsWithIds.put(R.id.freemium_box, 1);
        sViewsWithIds.put(R.id.view_gradient, 2);
        sViewsWithIds.put(ir.gajino.myket.R.id.recyclerView, 3);
    }

    /**
     * -1L sets all bits, so hasPendingBindings is true from construction until executeBindings
     * first clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentVideoServiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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
            // Any nonzero value makes hasPendingBindings return true, and 4 stays set until
            // executeBindings runs.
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
        // Id 4 goes to setFragment and id 7 to setViewModel. Anything else returns false and
        // leaves both fields untouched.
        if (4 == variableId) {
            setFragment((VideoServiceFragment) variable);
        } else if (7 == variableId) {
            setViewModel((VideoServiceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable VideoServiceFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable VideoServiceViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    private FragmentVideoServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 3 is the recycler
        // view and slot 2 the gradient. Renumbering the ids above requires matching index changes
        // here.
        super(bindingComponent, root, 0, (CustomFreemiumBox) bindings[1], (AnimatedRecyclerView) bindings[3], (View) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind once the fields are in place.
        invalidateAll();
    }
}
