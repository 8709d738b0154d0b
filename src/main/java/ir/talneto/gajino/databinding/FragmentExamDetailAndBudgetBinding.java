/*
 * Gives the exam detail and budgeting screen typed access to its budget and title rows, progress
 * layout, budgeting list, search widget, and the text views for the exam's date, times, title and
 * two question counts. It also carries the fragment and view model variables. All inflate and bind
 * overloads end in ViewDataBinding with R.layout.fragment_exam_detail_and_budget. The concrete
 * subclass built for that layout implements both setters, and the getters read the fields fragment
 * and viewModel directly.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetFragment;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_exam_detail_and_budget, the exam detail and budgeting
 * screen. The views are looked up once, when the implementation is built.
 */
public abstract class FragmentExamDetailAndBudgetBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearBudget;

    @NonNull
    public final LinearLayout linearExamTitle;

    @NonNull
    public final ProgressLayout progressLayout;

    @NonNull
    public final RecyclerView rvBudgeting;

    /**
     * Typed only as View, so its inner views are reached through findViewById or a cast.
     */
    @NonNull
    public final View searchWidget;

    /**
     * One of six text views for the exam's date, start and end times, title, and public and
     * technical question counts. Nothing in this class formats or fills them.
     */
    @NonNull
    public final AppCompatTextView txtExamDate;

    @NonNull
    public final AppCompatTextView txtExamEndTime;

    @NonNull
    public final AppCompatTextView txtExamStartTime;

    @NonNull
    public final AppCompatTextView txtExamTitle;

    @NonNull
    public final AppCompatTextView txtPublicQuestionCount;

    @NonNull
    public final AppCompatTextView txtTechnicalQuestionCount;

    @Bindable
    protected ExamDetailAndBudgetFragment fragment;

    /**
     * Null until a view model is stored. getViewModel hands it back unchanged.
     */
    @Bindable
    protected ExamDetailAndBudgetViewModel viewModel;

    /**
     * Stores the eleven views exactly as the subclass passes them. The field count sizes
     * ViewDataBinding's observed-field table.
     */
    protected FragmentExamDetailAndBudgetBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearBudget, LinearLayout linearExamTitle, ProgressLayout progressLayout, RecyclerView rvBudgeting, View searchWidget, AppCompatTextView txtExamDate, AppCompatTextView txtExamEndTime, AppCompatTextView txtExamStartTime, AppCompatTextView txtExamTitle, AppCompatTextView txtPublicQuestionCount, AppCompatTextView txtTechnicalQuestionCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearBudget = linearBudget;
        this.linearExamTitle = linearExamTitle;
        this.progressLayout = progressLayout;
        this.rvBudgeting = rvBudgeting;
        this.searchWidget = searchWidget;
        this.txtExamDate = txtExamDate;
        this.txtExamEndTime = txtExamEndTime;
        this.txtExamStartTime = txtExamStartTime;
        this.txtExamTitle = txtExamTitle;
        this.txtPublicQuestionCount = txtPublicQuestionCount;
        this.txtTechnicalQuestionCount = txtTechnicalQuestionCount;
    }

    public abstract void setFragment(@Nullable ExamDetailAndBudgetFragment fragment);

    @Nullable
    public ExamDetailAndBudgetFragment getFragment() {
        return fragment;
    }

    public abstract void setViewModel(@Nullable ExamDetailAndBudgetViewModel viewModel);

    @Nullable
    public ExamDetailAndBudgetViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentExamDetailAndBudgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which can be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentExamDetailAndBudgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true, the inflated view is added to root. If false, root only
        // supplies layout params.
        return ViewDataBinding.<FragmentExamDetailAndBudgetBinding>inflateInternal(inflater, R.layout.fragment_exam_detail_and_budget, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentExamDetailAndBudgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentExamDetailAndBudgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root comes back detached and without parent layout
        // params.
        return ViewDataBinding.<FragmentExamDetailAndBudgetBinding>inflateInternal(inflater, R.layout.fragment_exam_detail_and_budget, null, false, component);
    }

    public static FragmentExamDetailAndBudgetBinding bind(@NonNull View view) {
        // Binds with the default component, delegating to the overload below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentExamDetailAndBudgetBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an inflated
        // fragment_exam_detail_and_budget, because the layout id selects the binding class.
        return (FragmentExamDetailAndBudgetBinding) bind(component, view, R.layout.fragment_exam_detail_and_budget);
    }
}
