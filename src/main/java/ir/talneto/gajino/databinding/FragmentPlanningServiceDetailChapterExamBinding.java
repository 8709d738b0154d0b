/*
 * Declares the view fields, bindable references and static factories for the monthly exam detail
 * layout of a planning chapter, and leaves setFragment and setViewModel to a concrete subclass. A
 * subclass constructor passes in the nine views, which are stored as given. The factories inflate
 * or bind R.layout.fragment_planning_service_detail_chapter_exam through ViewDataBinding, with the
 * default or an explicit binding component, and return the result typed to this class.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamFragment;
import ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamViewModel;
import ir.talneto.gajino.widget.CustomVerticalBarChart;

/**
 * Abstract binding for R.layout.fragment_planning_service_detail_chapter_exam, the monthly exams
 * of a planning chapter. The views are looked up once, when the implementation is built.
 */
public abstract class FragmentPlanningServiceDetailChapterExamBinding extends ViewDataBinding {
    @NonNull
    public final CustomVerticalBarChart barChart;

    @NonNull
    public final LinearLayout changeMonthLayout;

    @NonNull
    public final RecyclerView examDetailRecycler;

    @NonNull
    public final AppCompatTextView monthNameTxt;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final AppCompatImageButton nextMonth;

    @NonNull
    public final RelativeLayout noExamImg;

    @NonNull
    public final AppCompatImageButton previousMonth;

    /**
     * Typed as a plain View, so callers get only View methods from this field without a cast.
     */
    @NonNull
    public final View toolbar;

    /**
     * This class never writes the field; getFragment returns null unless a subclass or other code
     * in the package assigns it.
     */
    @Bindable
    protected PlanningServiceDetailChapterExamFragment mFragment;

    @Bindable
    protected PlanningServiceDetailChapterExamViewModel mViewModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observable
     * fields from it. Each view argument is stored without a null check, so a subclass has to pass
     * the views it resolved, in parameter order.
     */
    protected FragmentPlanningServiceDetailChapterExamBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomVerticalBarChart barChart, LinearLayout changeMonthLayout, RecyclerView examDetailRecycler, AppCompatTextView monthNameTxt, NestedScrollView nestedScrollView, AppCompatImageButton nextMonth, RelativeLayout noExamImg, AppCompatImageButton previousMonth, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barChart = barChart;
        this.changeMonthLayout = changeMonthLayout;
        this.examDetailRecycler = examDetailRecycler;
        this.monthNameTxt = monthNameTxt;
        this.nestedScrollView = nestedScrollView;
        this.nextMonth = nextMonth;
        this.noExamImg = noExamImg;
        this.previousMonth = previousMonth;
        this.toolbar = toolbar;
    }

    /**
     * Abstract: the subclass decides how the fragment is stored and applied, and it has to assign
     * mFragment for getFragment to return it.
     */
    public abstract void setFragment(@Nullable PlanningServiceDetailChapterExamFragment fragment);

    @Nullable
    public PlanningServiceDetailChapterExamFragment getFragment() {
        return mFragment;
    }

    /**
     * Same contract as setFragment, applied to mViewModel and getViewModel.
     */
    public abstract void setViewModel(@Nullable PlanningServiceDetailChapterExamViewModel viewModel);

    @Nullable
    public PlanningServiceDetailChapterExamViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentPlanningServiceDetailChapterExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component from DataBindingUtil, which is null unless one was
        // installed with setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPlanningServiceDetailChapterExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout into root and binds it with the given component, and
        // the explicit type argument casts the result to this class.
        return ViewDataBinding.<FragmentPlanningServiceDetailChapterExamBinding>inflateInternal(inflater, R.layout.fragment_planning_service_detail_chapter_exam, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPlanningServiceDetailChapterExamBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root is detached; the component overload below does the
        // work.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPlanningServiceDetailChapterExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, which leaves attachment to the caller.
        return ViewDataBinding.<FragmentPlanningServiceDetailChapterExamBinding>inflateInternal(inflater, R.layout.fragment_planning_service_detail_chapter_exam, null, false, component);
    }

    public static FragmentPlanningServiceDetailChapterExamBinding bind(@NonNull View view) {
        // Binds a view that was inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPlanningServiceDetailChapterExamBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves to ViewDataBinding's static bind(component, view, layoutId). The cast throws
        // ClassCastException if the binding made for that id is not this class.
        return (FragmentPlanningServiceDetailChapterExamBinding) bind(component, view, R.layout.fragment_planning_service_detail_chapter_exam);
    }
}
