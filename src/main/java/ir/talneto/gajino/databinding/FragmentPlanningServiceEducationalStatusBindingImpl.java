/*
 * Binds the educational-status layout, whose id-bearing views include two RecyclerViews, two
 * ProgressBars, two ConstraintLayouts, a TabLayout, a horizontal bar chart, many text views and a
 * plain View. The constructor collects them and the root into a twenty-three-slot array, hands
 * them to the superclass in its parameter order, attaches itself to the root and schedules a first
 * rebind. The fragment and view model are only stored, and executeBindings only resets the dirty
 * flags under the instance lock. As a result, hasPendingBindings turns false once that scheduled
 * pass has run.
 */
package ir.talneto.gajino.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.gajino.myket.R;

public class FragmentPlanningServiceEducationalStatusBindingImpl extends FragmentPlanningServiceEducationalStatusBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 22, with 0 left for the root; for example bar_chart maps to 19, so
        // bindings[19] is passed second, as the CustomHorizontalBarChart.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(ir.talneto.gajino.R.id.nestedScrollView, 2);
        sViewsWithIds.put(ir.talneto.gajino.R.id.last_exam_layout, 3);
        sViewsWithIds.put(ir.talneto.gajino.R.id.last_exam_name_txt, 4);
        sViewsWithIds.put(ir.talneto.gajino.R.id.last_exam_date_txt, 5);
        sViewsWithIds.put(ir.talneto.gajino.R.id.percent_layout, 6);
        sViewsWithIds.put(ir.talneto.gajino.R.id.last_exam_percent_txt, 7);
        sViewsWithIds.put(ir.talneto.gajino.R.id.answer_layout, 8);
        sViewsWithIds.put(R.id.mistake_answer_txt, 9);
        sViewsWithIds.put(R.id.right_answer_txt, 10);
        sViewsWithIds.put(R.id.no_answer_txt, 11);
        sViewsWithIds.put(ir.talneto.gajino.R.id.show_detail_last_exam, 12);
        sViewsWithIds.put(R.id.progress_bar, 13);
        sViewsWithIds.put(R.id.booksRecyclerView, 14);
        sViewsWithIds.put(R.id.tabLayout_service, 15);
        sViewsWithIds.put(R.id.data_progress_bar, 16);
        sViewsWithIds.put(R.id.chart_layout, 17);
        sViewsWithIds.put(ir.talneto.gajino.R.id.label, 18);
        sViewsWithIds.put(ir.talneto.gajino.R.id.bar_chart, 19);
        sViewsWithIds.put(R.id.overall_percentage_layout, 20);
        sViewsWithIds.put(ir.talneto.gajino.R.id.overall_percentage_recycler, 21);
        sViewsWithIds.put(R.id.no_exam_img, 22);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentPlanningServiceEducationalStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the twenty-two mapped ids plus the root slot; an id missing from the tree leaves
        // its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentPlanningServiceEducationalStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Pairs of the same type sit at different slots, such as the ProgressBars at 16 and 13 or
        // the RecyclerViews at 14 and 21, so a reordered argument list would still compile while
        // binding fields to the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (ir.talneto.gajino.widget.CustomHorizontalBarChart) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (com.google.android.material.tabs.TabLayout) bindings[15]
            , (android.view.View) bindings[1]
            );
        // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so the binding can later be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks bindings as pending; this also replaces the all-ones
                // starting value set by the field initializer.
                mDirtyFlags = 0x4L;
        }
        // requestRebind runs outside the lock and only schedules executeBindings for a later
        // frame.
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
        // Unknown ids leave variableSet false; known ids cast the object, so an object of the
        // wrong class throws ClassCastException.
        boolean variableSet = true;
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusFragment Fragment) {
        // Stores only; nothing is marked dirty and no rebind is asked for.
        this.mFragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting under the same lock that hasPendingBindings takes means a check after this
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
