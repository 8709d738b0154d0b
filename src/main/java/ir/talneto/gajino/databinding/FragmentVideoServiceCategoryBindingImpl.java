/*
 * Binds the category layout: a LinearLayout root, two id-less containers, and a search widget,
 * recycler view and progress bar found by id, all collected by mapBindings into a six-slot array.
 * The id-less views are kept privately, and the id'd views go to the
 * FragmentVideoServiceCategoryBinding base. Fragment and view model are stored via setVariable or
 * the setters. Because executeBindings only clears the dirty mask, neither changes any view.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.VideoServiceCategoryFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.VideoServiceCategoryViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;

public class FragmentVideoServiceCategoryBindingImpl extends FragmentVideoServiceCategoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The id'd views start at slot 3 because slots 0 to 2 belong to the root and the two
        // containers that have no entry here. That makes six slots in total.
        sViewsWithIds.put(R.id.search_widget, 3);
        sViewsWithIds.put(ir.gajino.myket.R.id.recyclerView, 4);
        sViewsWithIds.put(ir.gajino.myket.R.id.progress_bar, 5);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final FrameLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;

    public FragmentVideoServiceCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 is the highest slot, 5, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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
            // Sets bit 4. hasPendingBindings stays true until executeBindings resets the mask to
            // 0.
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
        // Id 4 is cast to the category fragment and id 7 to the category view model. Other ids
        // return false.
        if (4 == variableId) {
            setFragment((VideoServiceCategoryFragment) variable);
        } else if (7 == variableId) {
            setViewModel((VideoServiceCategoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable VideoServiceCategoryFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable VideoServiceCategoryViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    private FragmentVideoServiceCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base in the order progress bar 5, recycler view 4, search widget 3,
        // which is the base constructor's parameter order. The search widget is passed only as a
        // View.
        super(bindingComponent, root, 0, (ProgressBar) bindings[5], (AnimatedRecyclerView) bindings[4], (View) bindings[3]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        // Each container's tag is cleared after mapBindings has used it to find the view.
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Starts the binding dirty so one rebind pass is scheduled.
        invalidateAll();
    }
}
