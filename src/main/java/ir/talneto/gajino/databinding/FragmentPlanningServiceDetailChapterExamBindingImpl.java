/*
 * Binds the chapter-exam detail layout, whose id-bearing views are a vertical bar chart, a
 * RecyclerView, two image buttons, text, containers and a plain View. The constructor gathers them
 * and the root into a ten-slot array, passes the views to the superclass, attaches itself to the
 * root and requests a first rebind. The setters only keep references, and the rest of the
 * lifecycle is setting and clearing mDirtyFlags under the instance lock.
 */
package ir.talneto.gajino.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.gajino.myket.R;

public class FragmentPlanningServiceDetailChapterExamBindingImpl extends FragmentPlanningServiceDetailChapterExamBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run from 1 to 9 here; the toolbar id at slot 1 is passed last to the superclass as
        // a plain View, while barChart at slot 8 is passed first.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(ir.talneto.gajino.R.id.nestedScrollView, 2);
        sViewsWithIds.put(ir.talneto.gajino.R.id.change_month_layout, 3);
        sViewsWithIds.put(R.id.next_month, 4);
        sViewsWithIds.put(R.id.month_name_txt, 5);
        sViewsWithIds.put(R.id.previous_month, 6);
        sViewsWithIds.put(R.id.no_exam_img, 7);
        sViewsWithIds.put(ir.talneto.gajino.R.id.barChart, 8);
        sViewsWithIds.put(ir.talneto.gajino.R.id.exam_detail_recycler, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentPlanningServiceDetailChapterExamBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: nine mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentPlanningServiceDetailChapterExamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two AppCompatImageButton arguments, bindings[4] and bindings[6], share a type, so
        // exchanging them would compile yet swap the two buttons' fields.
        super(bindingComponent, root, 0
            , (ir.talneto.gajino.widget.CustomVerticalBarChart) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones starting value of mDirtyFlags with 0x4L, so hasPendingBindings
        // is true until the scheduled executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    // 4: fragment, 7: viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id but 4 or 7; a matching id with an object of the wrong class
        // fails the cast with ClassCastException.
        boolean variableSet = true;
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamFragment Fragment) {
        this.mFragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so there is never a change to turn
        // into a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
