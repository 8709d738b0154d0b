/*
 * Declares the binding for a type one category's sub list: the chapter list and search widget as
 * public fields, bindable fragment and view model slots, and static inflate and bind helpers. The
 * subclass built for the layout finds the views, passes them to the constructor and implements the
 * two abstract setters; the getters only read the fields back. Every helper ends in
 * ViewDataBinding's inflateInternal or bind with fragment_video_service_category_type_1_sub,
 * defaulting the component to DataBindingUtil.getDefaultComponent().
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
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist.VideoServiceCategoryTypeOneSubFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist.VideoServiceCategoryTypeOneSubViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;

/**
 * Abstract binding for R.layout.fragment_video_service_category_type_1_sub, the sub list of a type
 * one video category. The views are looked up once, when the implementation is built.
 */
public abstract class FragmentVideoServiceCategoryType1SubBinding extends ViewDataBinding {
    /**
     * The same list type the category screen binding exposes.
     */
    @NonNull
    public final AnimatedRecyclerView chapterRecyclerView;

    @NonNull
    public final View searchWidget;

    @Bindable
    protected VideoServiceCategoryTypeOneSubFragment mFragment;

    @Bindable
    protected VideoServiceCategoryTypeOneSubViewModel mViewModel;

    /**
     * Only stores the views: nothing is looked up or bound here, and no rebind is requested.
     */
    protected FragmentVideoServiceCategoryType1SubBinding(Object _bindingComponent, View _root, int _localFieldCount, AnimatedRecyclerView chapterRecyclerView, View searchWidget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chapterRecyclerView = chapterRecyclerView;
        this.searchWidget = searchWidget;
    }

    /**
     * The subclass must store the fragment in mFragment for getFragment to return it.
     */
    public abstract void setFragment(@Nullable VideoServiceCategoryTypeOneSubFragment fragment);

    @Nullable
    public VideoServiceCategoryTypeOneSubFragment getFragment() {
        return mFragment;
    }

    /**
     * Likewise, mViewModel must hold the model for getViewModel to return it.
     */
    public abstract void setViewModel(@Nullable VideoServiceCategoryTypeOneSubViewModel viewModel);

    @Nullable
    public VideoServiceCategoryTypeOneSubViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentVideoServiceCategoryType1SubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoServiceCategoryType1SubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentVideoServiceCategoryType1SubBinding>inflateInternal(inflater, R.layout.fragment_video_service_category_type_1_sub, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVideoServiceCategoryType1SubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoServiceCategoryType1SubBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false return the view detached.
        return ViewDataBinding.<FragmentVideoServiceCategoryType1SubBinding>inflateInternal(inflater, R.layout.fragment_video_service_category_type_1_sub, null, false, component);
    }

    public static FragmentVideoServiceCategoryType1SubBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVideoServiceCategoryType1SubBinding bind(@NonNull View view, @Nullable Object component) {
        // The library creates the binding for this layout id, and the result is cast to this type.
        return (FragmentVideoServiceCategoryType1SubBinding) bind(component, view, R.layout.fragment_video_service_category_type_1_sub);
    }
}
