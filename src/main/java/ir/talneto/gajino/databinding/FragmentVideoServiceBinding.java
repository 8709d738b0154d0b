/*
 * Declares the view fields and variable slots shared by implementations of the
 * fragment_video_service layout, and the static entry points that create one. Each bind or inflate
 * overload ends in ViewDataBinding.bind or inflateInternal with that layout id; the library
 * creates the implementation registered for the layout, and the result is cast back to this type.
 * Overloads without a component parameter pass DataBindingUtil's default component. Subclasses set
 * the three view fields once in the constructor and implement the setters whose values the getters
 * return.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.VideoServiceFragment;
import ir.talneto.gajino.ui.videoservicenew.VideoServiceViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;
import ir.talneto.gajino.widget.CustomFreemiumBox;

public abstract class FragmentVideoServiceBinding extends ViewDataBinding {

    /**
     * Holds whatever the subclass's setFragment stored. getFragment returns it, and it is null
     * until a fragment is set.
     */
    @Bindable
    protected VideoServiceFragment mFragment;
    @Bindable
    protected VideoServiceViewModel mViewModel;
    @NonNull
    public final CustomFreemiumBox freemiumBox;
    @NonNull
    public final AnimatedRecyclerView recyclerView;
    @NonNull
    public final View viewGradient;

    /**
     * _localFieldCount is the number of observable fields the subclass watches. The view arguments
     * arrive already resolved from the inflated tree and are final, so they cannot be replaced
     * after construction.
     */
    protected FragmentVideoServiceBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomFreemiumBox freemiumBox, AnimatedRecyclerView recyclerView, View viewGradient) {
        super(_bindingComponent, _root, _localFieldCount);
        this.freemiumBox = freemiumBox;
        this.recyclerView = recyclerView;
        this.viewGradient = viewGradient;
    }

    public static FragmentVideoServiceBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setFragment(@Nullable VideoServiceFragment fragment);

    public abstract void setViewModel(@Nullable VideoServiceViewModel viewModel);

    @Nullable
    public VideoServiceFragment getFragment() {
        return this.mFragment;
    }

    @Nullable
    public VideoServiceViewModel getViewModel() {
        return this.mViewModel;
    }

    @Deprecated
    public static FragmentVideoServiceBinding bind(@NonNull View root, @Nullable Object bindingComponent) {
        // Binds a view tree that already exists and was inflated from fragment_video_service,
        // rather than inflating a new one.
        return (FragmentVideoServiceBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_video_service);
    }

    @Deprecated
    @NonNull
    public static FragmentVideoServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the inflated tree is added to root. With false, root only
        // supplies layout parameters and the caller attaches the tree.
        return (FragmentVideoServiceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_video_service, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentVideoServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the caller must add the returned root to a
        // container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentVideoServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing a null parent means the inflated root receives no layout parameters from a
        // container.
        return (FragmentVideoServiceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_video_service, null, false, bindingComponent);
    }
}
