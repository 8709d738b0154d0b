/*
 * Binds the planning service introduction layout, with no view fields and no variables. Instances
 * come from the public constructor or from the static factories that go through DataBindingUtil.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import ir.talneto.gajino.R;

/**
 * Binding for R.layout.fragment_planning_service, the planning service introduction.
 */
public class FragmentPlanningServiceBinding extends HandWrittenBinding {

    public FragmentPlanningServiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The tag reset and setRootTag come before invalidateAll, so the root already points at
        // this binding when rebinding is requested.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentPlanningServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates R.layout.fragment_planning_service and returns the binding DataBindingUtil
        // creates for it, typed to this class by the generic result.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_planning_service, root, attachToRoot);
    }

    @NonNull
    public static FragmentPlanningServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument inflate with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentPlanningServiceBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always returns false, because this layout has no variables.
        return false;
    }
}
