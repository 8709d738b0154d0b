/*
 * Gives the online exam entry screen typed access to its dots row, content layout, toolbar and
 * CustomViewPager. The binding declares no variables, so it has no setters or getters. Every
 * inflate and bind overload passes R.layout.fragment_enter_online_exam to ViewDataBinding, which
 * builds the concrete subclass for that layout.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.widget.CustomViewPager;

/**
 * Abstract binding for R.layout.fragment_enter_online_exam, the online exam entry pages. The views
 * are looked up once, when the implementation is built.
 */
public abstract class FragmentEnterOnlineExamBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llSliderDots;

    @NonNull
    public final LinearLayout rlContent;

    /**
     * Typed only as View, so toolbar-specific calls need a cast.
     */
    @NonNull
    public final View toolbar;

    @NonNull
    public final CustomViewPager viewPager;

    /**
     * Only the views found by the subclass and the observed field count arrive here, since no
     * variables are bound.
     */
    protected FragmentEnterOnlineExamBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llSliderDots, LinearLayout rlContent, View toolbar, CustomViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llSliderDots = llSliderDots;
        this.rlContent = rlContent;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FragmentEnterOnlineExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component, which can be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentEnterOnlineExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated view is added to root. With false, root only
        // provides layout params.
        return ViewDataBinding.<FragmentEnterOnlineExamBinding>inflateInternal(inflater, R.layout.fragment_enter_online_exam, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentEnterOnlineExamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentEnterOnlineExamBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root is returned detached.
        return ViewDataBinding.<FragmentEnterOnlineExamBinding>inflateInternal(inflater, R.layout.fragment_enter_online_exam, null, false, component);
    }

    public static FragmentEnterOnlineExamBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentEnterOnlineExamBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only for a root inflated from fragment_enter_online_exam, because
        // ViewDataBinding picks the class by layout id.
        return (FragmentEnterOnlineExamBinding) bind(component, view, R.layout.fragment_enter_online_exam);
    }
}
