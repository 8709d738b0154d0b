/*
 * Gathers the book customization category screen's twenty-one views and passes them to the parent
 * constructor. The root is found by tag and every other view by id. There are no bound expressions
 * or observables: the fragment and view model are only stored, invalidateAll sets a single bit,
 * and executeBindings only clears it. If a cast here does not match the real view type in the
 * layout, construction fails with ClassCastException.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.gajino.myket.R;

/**
 * R here resolves to ir.gajino.myket.R. Only toolbar and progress_layout use it; every other id is
 * written out as ir.talneto.gajino.R.
 */
public class FragmentBookCustomizationCategoryBindingImpl extends FragmentBookCustomizationCategoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id gets its own slot, from 1 to 20; a repeated key would replace the earlier slot
        // in the SparseIntArray.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(ir.talneto.gajino.R.id.layout_tab, 2);
        sViewsWithIds.put(ir.talneto.gajino.R.id.customize_btn, 3);
        sViewsWithIds.put(ir.talneto.gajino.R.id.all_btn, 4);
        sViewsWithIds.put(ir.talneto.gajino.R.id.label_txt, 5);
        sViewsWithIds.put(ir.talneto.gajino.R.id.view_gradient, 6);
        sViewsWithIds.put(ir.talneto.gajino.R.id.content, 7);
        sViewsWithIds.put(ir.talneto.gajino.R.id.nested_scroll_view, 8);
        sViewsWithIds.put(R.id.progress_layout, 9);
        sViewsWithIds.put(ir.talneto.gajino.R.id.customize_category_layout, 10);
        sViewsWithIds.put(ir.talneto.gajino.R.id.category_rv, 11);
        sViewsWithIds.put(ir.talneto.gajino.R.id.customize_book_layout, 12);
        sViewsWithIds.put(ir.talneto.gajino.R.id.filtered_customized_book_rv, 13);
        sViewsWithIds.put(ir.talneto.gajino.R.id.all_layout, 14);
        sViewsWithIds.put(ir.talneto.gajino.R.id.all_customized_book_rv, 15);
        sViewsWithIds.put(ir.talneto.gajino.R.id.done_btn, 16);
        sViewsWithIds.put(ir.talneto.gajino.R.id.expandable_layout, 17);
        sViewsWithIds.put(ir.talneto.gajino.R.id.pencil_img, 18);
        sViewsWithIds.put(ir.talneto.gajino.R.id.edit_expandable_layout, 19);
        sViewsWithIds.put(ir.talneto.gajino.R.id.edit_txt, 20);
    }

    public FragmentBookCustomizationCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots, indices 0 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentBookCustomizationCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the parent constructor's parameter order, not slot order, so each
        // index must pair with the right field and type; slot 0, a RelativeLayout, ends up as
        // mainLayout.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[16]
            , (net.cachapa.expandablelayout.ExpandableLayout) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (ir.talneto.gajino.widget.ProgressLayout) bindings[9]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[6]
            );
        // Only the root was located by tag, so it is the only view whose tag is cleared.
        this.mainLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one bit this class uses, which marks a pass as pending.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // variable id 4 is the fragment, 7 the view model
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than 4 and 7 return false.
        boolean variableSet = true;
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryFragment Fragment) {
        this.mFragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryViewModel ViewModel) {
        // No dirty bit or rebind, since no view reads the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flags ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
