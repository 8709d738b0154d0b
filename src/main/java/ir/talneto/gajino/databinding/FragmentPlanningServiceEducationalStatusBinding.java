/*
 * Declares the views, bindable references and static factories for the planning educational status
 * layout, while a concrete subclass supplies setFragment and setViewModel. The subclass
 * constructor hands in twenty-two views, among them two ProgressBars, two RecyclerViews, a
 * horizontal bar chart and a TabLayout, and they are stored unchanged. The inflate and bind
 * factories go through ViewDataBinding, with either DataBindingUtil's default component or one the
 * caller passes, and return the binding typed to this class.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusFragment;
import ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusViewModel;
import ir.talneto.gajino.widget.CustomHorizontalBarChart;

/**
 * Abstract binding for R.layout.fragment_planning_service_educational_status, the planning
 * educational status. The views are looked up once, when the implementation is built.
 */
public abstract class FragmentPlanningServiceEducationalStatusBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout answerLayout;

    @NonNull
    public final CustomHorizontalBarChart barChart;

    @NonNull
    public final RecyclerView booksRecyclerView;

    @NonNull
    public final ConstraintLayout chartLayout;

    /**
     * A distinct ProgressBar from the progressBar field below; each is passed in as its own
     * constructor argument.
     */
    @NonNull
    public final ProgressBar dataProgressBar;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final AppCompatTextView lastExamDateTxt;

    @NonNull
    public final LinearLayout lastExamLayout;

    @NonNull
    public final AppCompatTextView lastExamNameTxt;

    @NonNull
    public final AppCompatTextView lastExamPercentTxt;

    @NonNull
    public final AppCompatTextView mistakeAnswerTxt;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final AppCompatTextView noAnswerTxt;

    /**
     * Declared as a LinearLayout here, whereas the chapter exam binding's field of the same name
     * is a RelativeLayout, so code shared between the two screens can't assume one type.
     */
    @NonNull
    public final LinearLayout noExamImg;

    @NonNull
    public final ConstraintLayout overallPercentageLayout;

    @NonNull
    public final RecyclerView overallPercentageRecycler;

    @NonNull
    public final RelativeLayout percentLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AppCompatTextView rightAnswerTxt;

    /**
     * An AppCompatTextView rather than a button, and this class attaches no listener to it.
     */
    @NonNull
    public final AppCompatTextView showDetailLastExam;

    @NonNull
    public final TabLayout tabLayoutService;

    /**
     * A plain View type, so anything beyond View methods needs a cast.
     */
    @NonNull
    public final View toolbar;

    /**
     * Read only through getFragment; it stays null until a subclass or other code in the package
     * assigns it.
     */
    @Bindable
    protected PlanningServiceEducationalStatusFragment mFragment;

    /**
     * Same as mFragment: read by getViewModel and never written in this class.
     */
    @Bindable
    protected PlanningServiceEducationalStatusViewModel mViewModel;

    /**
     * The parameters follow the field order one for one, so a subclass has to pass the views in
     * exactly this order. Swapping two of the same type, such as lastExamDateTxt and
     * lastExamNameTxt, compiles but wires the wrong view. _localFieldCount is handed to
     * ViewDataBinding unchanged.
     */
    protected FragmentPlanningServiceEducationalStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout answerLayout, CustomHorizontalBarChart barChart, RecyclerView booksRecyclerView, ConstraintLayout chartLayout, ProgressBar dataProgressBar, AppCompatTextView label, AppCompatTextView lastExamDateTxt, LinearLayout lastExamLayout, AppCompatTextView lastExamNameTxt, AppCompatTextView lastExamPercentTxt, AppCompatTextView mistakeAnswerTxt, NestedScrollView nestedScrollView, AppCompatTextView noAnswerTxt, LinearLayout noExamImg, ConstraintLayout overallPercentageLayout, RecyclerView overallPercentageRecycler, RelativeLayout percentLayout, ProgressBar progressBar, AppCompatTextView rightAnswerTxt, AppCompatTextView showDetailLastExam, TabLayout tabLayoutService, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.answerLayout = answerLayout;
        this.barChart = barChart;
        this.booksRecyclerView = booksRecyclerView;
        this.chartLayout = chartLayout;
        this.dataProgressBar = dataProgressBar;
        this.label = label;
        this.lastExamDateTxt = lastExamDateTxt;
        this.lastExamLayout = lastExamLayout;
        this.lastExamNameTxt = lastExamNameTxt;
        this.lastExamPercentTxt = lastExamPercentTxt;
        this.mistakeAnswerTxt = mistakeAnswerTxt;
        this.nestedScrollView = nestedScrollView;
        this.noAnswerTxt = noAnswerTxt;
        this.noExamImg = noExamImg;
        this.overallPercentageLayout = overallPercentageLayout;
        this.overallPercentageRecycler = overallPercentageRecycler;
        this.percentLayout = percentLayout;
        this.progressBar = progressBar;
        this.rightAnswerTxt = rightAnswerTxt;
        this.showDetailLastExam = showDetailLastExam;
        this.tabLayoutService = tabLayoutService;
        this.toolbar = toolbar;
    }

    /**
     * Abstract: the subclass owns storing the fragment and has to set mFragment for getFragment to
     * report it.
     */
    public abstract void setFragment(@Nullable PlanningServiceEducationalStatusFragment fragment);

    @Nullable
    public PlanningServiceEducationalStatusFragment getFragment() {
        return mFragment;
    }

    /**
     * Same contract as setFragment, applied to mViewModel and getViewModel.
     */
    public abstract void setViewModel(@Nullable PlanningServiceEducationalStatusViewModel viewModel);

    @Nullable
    public PlanningServiceEducationalStatusViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentPlanningServiceEducationalStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil.getDefaultComponent(), so each non-deprecated factory
        // ends in a deprecated overload that takes the component explicitly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPlanningServiceEducationalStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout with the given parent and attach flag, then binds it
        // with the component.
        return ViewDataBinding.<FragmentPlanningServiceEducationalStatusBinding>inflateInternal(inflater, R.layout.fragment_planning_service_educational_status, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPlanningServiceEducationalStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the deprecated component overload does the work.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPlanningServiceEducationalStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false are fixed here.
        return ViewDataBinding.<FragmentPlanningServiceEducationalStatusBinding>inflateInternal(inflater, R.layout.fragment_planning_service_educational_status, null, false, component);
    }

    public static FragmentPlanningServiceEducationalStatusBinding bind(@NonNull View view) {
        // Binds an already inflated view of this layout with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPlanningServiceEducationalStatusBinding bind(@NonNull View view, @Nullable Object component) {
        // This three-argument bind belongs to ViewDataBinding. Passing this layout id means the
        // view has to come from that layout, and because the result is cast, a binding of another
        // class throws ClassCastException.
        return (FragmentPlanningServiceEducationalStatusBinding) bind(component, view, R.layout.fragment_planning_service_educational_status);
    }
}
