/*
 * Binds the enter-online-exam layout. mapBindings fills a four-slot array with the root linear
 * layout at slot 0 and the toolbar, view pager and slider dots at slots 1 to 3. The constructor
 * passes them to the parent in its parameter order. Nothing in the layout is bound to data, so a
 * rebind only resets the single dirty flag.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.widget.CustomViewPager;
import ir.gajino.myket.R;

public class FragmentEnterOnlineExamBindingImpl extends FragmentEnterOnlineExamBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R here is the ir.gajino.myket class imported above, while the other two ids name their R
        // class in full.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(ir.talneto.gajino.R.id.view_pager, 2);
        sViewsWithIds.put(ir.talneto.gajino.R.id.ll_slider_dots, 3);
    }

    public FragmentEnterOnlineExamBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: index 0 for the root plus the three ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentEnterOnlineExamBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root from bindings[0] is the second argument, and the dots container from slot 3
        // comes first.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[0]
                , (View) bindings[1]
                , (CustomViewPager) bindings[2]
        );
        // The root is reached through the inherited rlContent field, so no separate root field is
        // kept here.
        this.rlContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0, the only flag listed in the mapping at the end of the class.
            mDirtyFlags = 1L;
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
        return variableSet;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
