/*
 * Holds the two views of the final online exam result screen, a result text and a button. It
 * declares no bound variables, so it has no setters or getters for data. Instances come from
 * inflate, which builds R.layout.final_result_fragment, or from bind on an existing root view. The
 * forms without a component argument fall back to DataBindingUtil's default component.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;

/**
 * Abstract binding for R.layout.final_result_fragment, the final online exam result screen. The
 * views are looked up once, when the implementation is built.
 */
public abstract class FinalResultFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView Resulttext;

    @NonNull
    public final Button getResultBtn;

    /**
     * Only the two views are stored. _localFieldCount is passed on to ViewDataBinding along with
     * the binding component.
     */
    protected FinalResultFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView Resulttext, Button getResultBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.Resulttext = Resulttext;
        this.getResultBtn = getResultBtn;
    }

    @NonNull
    public static FinalResultFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component, which may be null if none was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FinalResultFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated tree to root. With false, root only provides layout
        // parameters.
        return ViewDataBinding.<FinalResultFragmentBinding>inflateInternal(inflater, R.layout.final_result_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static FinalResultFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FinalResultFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root view.
        return ViewDataBinding.<FinalResultFragmentBinding>inflateInternal(inflater, R.layout.final_result_fragment, null, false, component);
    }

    public static FinalResultFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FinalResultFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a final_result_fragment inflation, and the binding is cast
        // to this type.
        return (FinalResultFragmentBinding) bind(component, view, R.layout.final_result_fragment);
    }
}
