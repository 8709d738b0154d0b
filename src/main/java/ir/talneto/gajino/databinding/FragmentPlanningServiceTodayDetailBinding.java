/*
 * Keeps references to the one-day plan screen's date text and two progress bars, found by id once
 * in the constructor. Inflate and bind delegate to DataBindingUtil. With no variables or observed
 * fields, the binding writes nothing to the views on its own.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.fragment_planning_service_today_detail, the plan of one day.
 */
public class FragmentPlanningServiceTodayDetailBinding extends HandWrittenBinding {
    /**
     * findViewById's result is cast to the field type, so in this layout the element with id chart
     * must be a ProgressBar or a subclass of it, unlike the pie chart the exam report binds under
     * the same id name.
     */
    @NonNull
    public final ProgressBar chart;

    @NonNull
    public final AppCompatTextView planningDateTxt;

    @NonNull
    public final ProgressBar progressBar;


    public FragmentPlanningServiceTodayDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.chart = root.findViewById(R.id.chart);
        this.planningDateTxt = root.findViewById(R.id.planningDateTxt);
        this.progressBar = root.findViewById(R.id.progressBar);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentPlanningServiceTodayDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_planning_service_today_detail, root, attachToRoot);
    }

    @NonNull
    public static FragmentPlanningServiceTodayDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, leaving the root detached for the caller to add.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentPlanningServiceTodayDetailBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false, since this layout declares no variables.
        return false;
    }
}
