/*
 * Binds the type-one sub list layout: a LinearLayout root plus a search widget and a chapter
 * recycler view found by id, gathered by mapBindings into a three-slot array. Both id'd views go
 * to the FragmentVideoServiceCategoryType1SubBinding base, and the root is kept here only to clear
 * its tag. Fragment and view model are stored without affecting any view, since executeBindings
 * only clears the dirty mask.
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
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist.VideoServiceCategoryTypeOneSubFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist.VideoServiceCategoryTypeOneSubViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;

public class FragmentVideoServiceCategoryType1SubBindingImpl extends FragmentVideoServiceCategoryType1SubBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so these ids take slots 1 and 2 and mapBindings is sized 3.
        sViewsWithIds.put(R.id.search_widget, 1);
        sViewsWithIds.put(ir.gajino.myket.R.id.chapterRecyclerView, 2);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentVideoServiceCategoryType1SubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
            // Any nonzero mask, 4 here, keeps hasPendingBindings true until executeBindings runs.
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
        // Id 4 selects the fragment setter and id 7 the view model setter. The cast throws if the
        // value has another type.
        if (4 == variableId) {
            setFragment((VideoServiceCategoryTypeOneSubFragment) variable);
        } else if (7 == variableId) {
            setViewModel((VideoServiceCategoryTypeOneSubViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable VideoServiceCategoryTypeOneSubFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void setViewModel(@Nullable VideoServiceCategoryTypeOneSubViewModel viewModel) {
        // Stores the reference only. No dirty bit is set and no rebind is requested.
        this.mViewModel = viewModel;
    }

    private FragmentVideoServiceCategoryType1SubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The recycler view (slot 2) comes before the search widget (slot 1) because that is the
        // base constructor's parameter order.
        super(bindingComponent, root, 0, (AnimatedRecyclerView) bindings[2], (View) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }
}
