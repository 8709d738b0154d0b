/*
 * Defines the category screen binding: public fields for a progress bar, an animated list and a
 * search widget, plus bindable fragment and view model slots whose setters the implementing
 * subclass provides. All inflate and bind overloads end in ViewDataBinding's inflateInternal or
 * bind with this layout's id, so the mapper builds the matching implementation. The shorter
 * overloads fill in DataBindingUtil.getDefaultComponent().
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.VideoServiceCategoryFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.VideoServiceCategoryViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;

/**
 * Abstract binding for R.layout.fragment_video_service_category, a video service category. The
 * views are looked up once, when the implementation is built.
 */
public abstract class FragmentVideoServiceCategoryBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AnimatedRecyclerView recyclerView;

    /**
     * Typed as a plain View, so callers get no widget-specific methods without a cast.
     */
    @NonNull
    public final View searchWidget;

    /**
     * Both bindable fields are written by the subclass's setters, and the getters return them
     * unchanged.
     */
    @Bindable
    protected VideoServiceCategoryFragment mFragment;

    @Bindable
    protected VideoServiceCategoryViewModel mViewModel;

    /**
     * Stores views the subclass has already found. The local field count tells the base class how
     * many observed slots to keep.
     */
    protected FragmentVideoServiceCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar, AnimatedRecyclerView recyclerView, View searchWidget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.searchWidget = searchWidget;
    }

    /**
     * Left to the implementation, which owns the dirty flags and decides whether a new fragment
     * triggers a rebind.
     */
    public abstract void setFragment(@Nullable VideoServiceCategoryFragment fragment);

    @Nullable
    public VideoServiceCategoryFragment getFragment() {
        return mFragment;
    }

    public abstract void setViewModel(@Nullable VideoServiceCategoryViewModel viewModel);

    @Nullable
    public VideoServiceCategoryViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentVideoServiceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoServiceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentVideoServiceCategoryBinding>inflateInternal(inflater, R.layout.fragment_video_service_category, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVideoServiceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoServiceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the root's XML layout parameters wait
        // until the view is added to a parent.
        return ViewDataBinding.<FragmentVideoServiceCategoryBinding>inflateInternal(inflater, R.layout.fragment_video_service_category, null, false, component);
    }

    public static FragmentVideoServiceCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVideoServiceCategoryBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view tree through the library for this layout id and casts the result.
        return (FragmentVideoServiceCategoryBinding) bind(component, view, R.layout.fragment_video_service_category);
    }
}
