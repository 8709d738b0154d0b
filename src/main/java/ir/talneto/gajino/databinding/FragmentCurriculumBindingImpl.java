/*
 * Binds the curriculum screen's layout to its views. The public constructor has
 * ViewDataBinding.mapBindings walk the root into a seven-slot array, using sViewsWithIds to place
 * each id'd view at a fixed index. The private constructor hands those slots to the parent binding
 * as typed fields. The layout has no binding expressions, so executeBindings only clears
 * mDirtyFlags, and the fragment and view model setters just store their references.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.curriculum.CurriculumFragment;
import ir.talneto.gajino.ui.curriculum.CurriculumViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

public class FragmentCurriculumBindingImpl extends FragmentCurriculumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each view id maps to a slot in the array that mapBindings fills. Slot 0 holds the layout
        // root, so the ids take 1 through 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ir.talneto.gajino.R.id.nestedScrollView, 1);
        sViewsWithIds.put(ir.talneto.gajino.R.id.label, 2);
        sViewsWithIds.put(ir.gajino.myket.R.id.booksRecyclerView, 3);
        sViewsWithIds.put(ir.talneto.gajino.R.id.chaptersRecyclerView, 4);
        sViewsWithIds.put(ir.talneto.gajino.R.id.eventsRecyclerView, 5);
        sViewsWithIds.put(ir.gajino.myket.R.id.progressLayout, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentCurriculumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 must be one more than the highest index in sViewsWithIds, since the slots
        // run from 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentCurriculumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the number of observed local fields, and with none watched onFieldChange
        // returns false. The casts pick slots by index: booksRecyclerView is bindings[3] because
        // its id maps to 3.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[3]
                , (RecyclerView) bindings[4]
                , (DiscreteScrollView) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (NestedScrollView) bindings[1]
                , (ProgressLayout) bindings[6]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root view's tag before setRootTag records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so construction ends with mDirtyFlags at 4 and a
        // rebind requested.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a pass only marks everything clean.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts as all ones, so a new binding reports pending until executeBindings() zeroes
            // it. After that, only invalidateAll sets it again.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough to make hasPendingBindings report true. requestRebind then
            // schedules the pass that clears it.
            mDirtyFlags = 4L;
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
        // generated variable ids: 4 is the fragment, 7 the view model
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.curriculum.CurriculumFragment) variable);
        } else if (7 == variableId) {
            setViewModel((CurriculumViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable CurriculumFragment Fragment) {
        // Stores the reference only. No dirty bit is set and no rebind is requested, so no view
        // changes.
        this.fragment = Fragment;
    }

    @Override
    public void setViewModel(@Nullable CurriculumViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
