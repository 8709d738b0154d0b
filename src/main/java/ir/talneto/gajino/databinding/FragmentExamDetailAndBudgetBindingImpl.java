/*
 * Binds the exam detail and budget layout. mapBindings fills a 13-slot array: slot 0 is the
 * constraint layout root, slot 1 is a linear layout kept locally, and slots 2 to 12 are id'd views
 * handed to the parent as typed fields. The layout has no binding expressions, so executeBindings
 * only resets mDirtyFlags. setVariable routes ids 4 and 7 to setters that store the fragment and
 * the view model without touching any view.
 */
package ir.talneto.gajino.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetFragment;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

public class FragmentExamDetailAndBudgetBindingImpl extends FragmentExamDetailAndBudgetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 2 because slots 0 and 1 hold views that have no entry in this map.
        sViewsWithIds.put(R.id.search_widget, 2);
        sViewsWithIds.put(R.id.linearExamTitle, 3);
        sViewsWithIds.put(R.id.txtExamTitle, 4);
        sViewsWithIds.put(R.id.txtExamDate, 5);
        sViewsWithIds.put(R.id.txtExamStartTime, 6);
        sViewsWithIds.put(R.id.txtExamEndTime, 7);
        sViewsWithIds.put(R.id.txtPublicQuestionCount, 8);
        sViewsWithIds.put(R.id.txtTechnicalQuestionCount, 9);
        sViewsWithIds.put(R.id.linearBudget, 10);
        sViewsWithIds.put(R.id.rv_budgeting, 11);
        sViewsWithIds.put(ir.gajino.myket.R.id.progress_layout, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public FragmentExamDetailAndBudgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots cover indices 0 through 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FragmentExamDetailAndBudgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: the budget container from slot 10 comes
        // first, and the search widget from slot 2 arrives as a plain View.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[3]
                , (ProgressLayout) bindings[12]
                , (RecyclerView) bindings[11]
                , (View) bindings[2]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[9]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 has no id mapping, and like the root this view is held only in a field of this
        // class.
        this.mboundView1 = (LinearLayout) bindings[1];
        // Its tag is cleared just as the root's is.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so construction leaves mDirtyFlags at 4 with a rebind
        // requested.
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
            // mDirtyFlags starts as all ones, so the binding reports pending until executeBindings() zeroes it.
            // Only invalidateAll sets it again.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the only bit this binding sets. Any non-zero value counts as pending.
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
            setFragment((ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetFragment) variable);
        } else if (7 == variableId) {
            setViewModel((ExamDetailAndBudgetViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable ExamDetailAndBudgetFragment Fragment) {
        // Only stores the reference. No dirty bit is set and no rebind is requested.
        this.fragment = Fragment;
    }

    @Override
    public void setViewModel(@Nullable ExamDetailAndBudgetViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
