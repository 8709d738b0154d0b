/*
 * Exposes the solution list and the frame that hosts the solution player, both found by id once in
 * the constructor. Inflate and bind go through DataBindingUtil, and the binding has no variables
 * or observed fields.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.fragment_solve_exam, the exam solution videos.
 */
public class FragmentSolveExamBinding extends HandWrittenBinding {
    @NonNull
    public final RecyclerView solveExamRecycler;

    @NonNull
    public final FrameLayout solvePlayerFrameLayout;


    /**
     * Zero observed fields, then the two views are looked up below root. Clearing the tag before
     * setRootTag leaves the root carrying this binding.
     */
    public FragmentSolveExamBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.solveExamRecycler = root.findViewById(R.id.solveExamRecycler);
        this.solvePlayerFrameLayout = root.findViewById(R.id.solvePlayerFrameLayout);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentSolveExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_solve_exam, root, attachToRoot);
    }

    @NonNull
    public static FragmentSolveExamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentSolveExamBinding bind(@NonNull View view) {
        // DataBindingUtil first returns any binding already recorded on the view before it creates
        // one.
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Refuses every id, since the layout has no variables.
        return false;
    }
}
