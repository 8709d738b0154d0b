/*
 * Ties the forced update layout to a binding object that exposes no views and accepts no
 * variables. Instances come from the public constructor, given an already inflated root, or from
 * the static inflate and bind methods, which delegate to DataBindingUtil.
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
 * Binding for R.layout.fragment_force_update, the forced update screen.
 */
public class FragmentForceUpdateBinding extends HandWrittenBinding {

    public FragmentForceUpdateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Clears the root's existing tag before setRootTag registers this binding on it, so a
        // later DataBindingUtil.bind on the same view returns this binding instead of resolving
        // the layout again.
        root.setTag(null);
        setRootTag(root);
        // Runs last, after the root tag is set, so any rebinding it triggers works on a fully
        // built binding.
        invalidateAll();
    }

    @NonNull
    public static FragmentForceUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_force_update, root, attachToRoot);
    }

    @NonNull
    public static FragmentForceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false returns the view unattached, and the root element's layout
        // parameters are not applied because no parent generates them.
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentForceUpdateBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so every call returns false and stores nothing.
        return false;
    }
}
