/*
 * Concrete binding for the calendar layout. Its constructor walks the inflated tree once to
 * collect the root and seventeen id-bearing views, passes the views to the superclass fields,
 * attaches itself to the root and asks for a rebind. The fragment and view model setters only keep
 * references, and executeBindings only clears the dirty flags, writing nothing into views. Every
 * read and write of mDirtyFlags is inside synchronized(this), so invalidateAll, hasPendingBindings
 * and executeBindings see one consistent value across threads.
 */
package ir.talneto.gajino.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.talneto.gajino.R;

public class FragmentPlanningServiceCalendarBindingImpl extends FragmentPlanningServiceCalendarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array mapBindings fills, with slot 0 kept for the root;
     * for example R.id.calendar maps to 4, so bindings[4] becomes the calendar field.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nestedScrollView, 1);
        sViewsWithIds.put(R.id.label, 2);
        sViewsWithIds.put(ir.gajino.myket.R.id.guide_btn, 3);
        sViewsWithIds.put(ir.gajino.myket.R.id.calendar, 4);
        sViewsWithIds.put(ir.gajino.myket.R.id.upcoming_exam_layout, 5);
        sViewsWithIds.put(ir.gajino.myket.R.id.exam_title_txt, 6);
        sViewsWithIds.put(ir.gajino.myket.R.id.exam_detail_txt, 7);
        sViewsWithIds.put(ir.gajino.myket.R.id.planning_selected_day, 8);
        sViewsWithIds.put(R.id.planning_info_date_txt, 9);
        sViewsWithIds.put(ir.gajino.myket.R.id.planning_service, 10);
        sViewsWithIds.put(R.id.progress_txt, 11);
        sViewsWithIds.put(R.id.donut_view, 12);
        sViewsWithIds.put(R.id.planing_Progress_Status_Title, 13);
        sViewsWithIds.put(R.id.planningProgressStatusSubTitle, 14);
        sViewsWithIds.put(ir.gajino.myket.R.id.planning_educational_status, 15);
        sViewsWithIds.put(R.id.planning_educational_status_txt, 16);
        sViewsWithIds.put(R.id.folder_img, 17);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentPlanningServiceCalendarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 18 is the seventeen mapped ids plus the root slot; a mapped id not found in the
        // tree leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentPlanningServiceCalendarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so calendar gets
        // bindings[4], then donutView gets bindings[12], and so on.
        super(bindingComponent, root, 0
            , (ir.talneto.gajino.widget.CustomCalendarView) bindings[4]
            , (ir.talneto.gajino.widget.CustomCircleProgressChart) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            );
        // The cast fixes the layout's root type: a root other than a LinearLayout throws
        // ClassCastException here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding from that view
        // returns this instance.
        setRootTag(root);
        // Runs after the field initializer, so it replaces the all-ones starting value of
        // mDirtyFlags with 0x4L and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Called outside the lock; requestRebind schedules executeBindings for a later frame
        // instead of running it now.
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
        // An id other than 4 or 7 returns false, telling the caller this layout declares no such
        // variable; a matching id with an object of another class throws ClassCastException from
        // the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            setFragment((ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarFragment) variable);
        }
        else if (7 == variableId) {
            setViewModel((ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarFragment Fragment) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.mFragment = Fragment;
    }
    @Override
    public void setViewModel(@Nullable ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so nothing is observed here, and
        // false reports that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
