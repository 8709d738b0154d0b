/*
 * Holds direct references to the exam report views: a pie chart with its text and tab strip, a
 * per-chapter result list, the exam title and date, a progress bar, and a tab layout beside a view
 * pager. The constructor looks each view up by id from the inflated root once, so callers read the
 * public fields instead of searching the tree again. The static inflate and bind methods go
 * through DataBindingUtil. The binding declares no variables and no observed fields, so it never
 * pushes data into the views itself.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.widget.CustomPieChart;

/**
 * Binding for R.layout.fragment_planning_service_exam_report, the report of a planning exam.
 */
public class FragmentPlanningServiceExamReportBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView chapterResultRecycler;

    @NonNull
    public final CustomPieChart chart;

    @NonNull
    public final LinearLayout chartTabLayout;

    @NonNull
    public final AppCompatTextView chartText;

    @NonNull
    public final AppCompatTextView examDateTxt;

    @NonNull
    public final LinearLayout examInfoLayout;

    @NonNull
    public final AppCompatTextView examTitleTxt;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TabLayout tabLayoutService;

    @NonNull
    public final ViewPager viewPagerAnswerSheet;


    /**
     * The third super argument is the count of observed fields, zero here because nothing in this
     * layout is bound to an observable. findViewById searches the whole tree below root, so each
     * field gets the first view found with that id.
     */
    public FragmentPlanningServiceExamReportBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.chapterResultRecycler = root.findViewById(R.id.chapterResultRecycler);
        this.chart = root.findViewById(R.id.chart);
        this.chartTabLayout = root.findViewById(R.id.chartTabLayout);
        this.chartText = root.findViewById(R.id.chartText);
        this.examDateTxt = root.findViewById(R.id.examDateTxt);
        this.examInfoLayout = root.findViewById(R.id.examInfoLayout);
        this.examTitleTxt = root.findViewById(R.id.examTitleTxt);
        this.progressBar = root.findViewById(R.id.progressBar);
        this.tabLayoutService = root.findViewById(R.id.tabLayout_service);
        this.viewPagerAnswerSheet = root.findViewById(R.id.viewPagerAnswerSheet);
        // The root's tag is cleared, then setRootTag records this binding on the root. Only after
        // that does invalidateAll ask for the first pass.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentPlanningServiceExamReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_planning_service_exam_report, root, attachToRoot);
    }

    @NonNull
    public static FragmentPlanningServiceExamReportBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's XML layout parameters are not
        // applied until the caller adds the view to a parent.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentPlanningServiceExamReportBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused with false.
        return false;
    }
}
