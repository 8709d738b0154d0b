/*
 * Binds the notification layout with no view fields and no variables. The static inflate and bind
 * methods reach it through DataBindingUtil, and the constructor wraps a root that is already
 * inflated.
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
 * Binding for R.layout.fragment_notification, the notification list.
 */
public class FragmentNotificationBinding extends HandWrittenBinding {

    public FragmentNotificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Drops the root's existing tag, then setRootTag stores this binding on the root so that
        // DataBindingUtil.bind returns this object for the same view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; with false, root (when
        // present) is used only to build layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_notification, root, attachToRoot);
    }

    @NonNull
    public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Nullable
    public static FragmentNotificationBinding bind(@NonNull View view) {
        // Reuses the binding that setRootTag registered on the view, if there is one.
        return DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id.
        return false;
    }
}
