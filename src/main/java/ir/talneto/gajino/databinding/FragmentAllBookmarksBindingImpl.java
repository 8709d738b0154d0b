/*
 * Binds the all-bookmarks fragment layout, giving typed access to its search widget, progress
 * layout and bookmark list. It accepts an AllBookmarksFragment and an AllBookmarksViewModel,
 * though no view reads them. executeBindings only clears the dirty flags, so setting either
 * variable changes nothing on screen and schedules no rebind.
 */
package ir.talneto.gajino.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;

public class FragmentAllBookmarksBindingImpl extends FragmentAllBookmarksBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 4 are views found by id, drawn from two R classes. Slots 0 and 1 are the root
        // FrameLayout and its LinearLayout child.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_widget, 2);
        sViewsWithIds.put(ir.gajino.myket.R.id.progress_layout, 3);
        sViewsWithIds.put(ir.gajino.myket.R.id.allBookmarksRecyclerView, 4);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    private long mDirtyFlags = -1L;

    public FragmentAllBookmarksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The array size 5 covers slot indexes 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentAllBookmarksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (ir.talneto.gajino.widget.ProgressLayout) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only flag used. invalidateAll sets it and executeBindings clears it,
                // so hasPendingBindings is true only between those calls.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the fragment and 7 the view model. Any other id returns false, and a value of
        // the wrong type throws ClassCastException.
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFragment(@Nullable ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment Fragment) {
        // Both setters only store the value, with no dirty bit or rebind, since no view depends on
        // either variable.
        this.mFragment = Fragment;
    }
    public void setViewModel(@Nullable ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
