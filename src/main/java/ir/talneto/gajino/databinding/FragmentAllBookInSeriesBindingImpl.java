/*
 * Binds the layout listing all books in a series, giving typed access to its toolbar, scroll
 * containers, progress layout and book list. It accepts an AllBookInSeriesFragment and a
 * BookCustomizationCategoryViewModel, but no view reads them. executeBindings only clears the
 * dirty flags, so setting either variable updates nothing and schedules no rebind.
 */
package ir.talneto.gajino.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.gajino.myket.R;

public class FragmentAllBookInSeriesBindingImpl extends FragmentAllBookInSeriesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are views found by id, with ids from two R classes as imported. Slot 0 is
        // the root, mainLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(ir.talneto.gajino.R.id.content, 2);
        sViewsWithIds.put(ir.talneto.gajino.R.id.nested_scroll_view, 3);
        sViewsWithIds.put(R.id.progress_layout, 4);
        sViewsWithIds.put(R.id.book_rv, 5);
    }
    private long mDirtyFlags = -1L;

    public FragmentAllBookInSeriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The array size 6 covers slot indexes 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentAllBookInSeriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The view in slot 2 is cast to ScrollView and the one in slot 3 to NestedScrollView, so
        // the layout must declare those types, or the cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (ir.talneto.gajino.widget.ProgressLayout) bindings[4]
            , (android.view.View) bindings[1]
            );
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only flag used. invalidateAll sets it and executeBindings clears it.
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
            setFragment((ir.talneto.gajino.ui.bookcustomization.AllBookInSeriesFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFragment(@Nullable ir.talneto.gajino.ui.bookcustomization.AllBookInSeriesFragment Fragment) {
        // Both setters only store the value, with no dirty bit or property notification, because
        // no view reads either variable.
        this.mFragment = Fragment;
    }
    public void setViewModel(@Nullable ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryViewModel viewModel) {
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
