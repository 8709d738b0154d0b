/*
 * Gives the bookmarked-books screen typed access to its list, progress layout, search widget and
 * title, along with the fragment and view model variables that its layout binds. Every static
 * inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.fragment_bookmark. The concrete subclass that data binding builds for that layout
 * supplies setFragment and setViewModel.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookmark.BookmarkFragment;
import ir.talneto.gajino.ui.bookmark.BookmarkViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_bookmark, the bookmarked books. The views are looked up
 * once, when the implementation is built.
 */
public abstract class FragmentBookmarkBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView bookmarRecyclerView;

    @NonNull
    public final ProgressLayout progressLayout;

    @NonNull
    public final View searchWidget;

    @NonNull
    public final AppCompatTextView txtTitle;

    @Bindable
    protected BookmarkFragment mFragment;

    @Bindable
    protected BookmarkViewModel mViewModel;

    /**
     * The subclass hands over the views it found in the layout. _localFieldCount tells
     * ViewDataBinding how many observed fields to track.
     */
    protected FragmentBookmarkBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView bookmarRecyclerView, ProgressLayout progressLayout, View searchWidget, AppCompatTextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bookmarRecyclerView = bookmarRecyclerView;
        this.progressLayout = progressLayout;
        this.searchWidget = searchWidget;
        this.txtTitle = txtTitle;
    }

    public abstract void setFragment(@Nullable BookmarkFragment fragment);

    /**
     * Returns the stored field as it is, so the result is null before any fragment has been
     * stored.
     */
    @Nullable
    public BookmarkFragment getFragment() {
        return mFragment;
    }

    public abstract void setViewModel(@Nullable BookmarkViewModel viewModel);

    @Nullable
    public BookmarkViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component kept by DataBindingUtil, which stays null unless the app
        // installs one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentBookmarkBinding>inflateInternal(inflater, R.layout.fragment_bookmark, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the root comes back detached, and no parent
        // layout params are applied to it.
        return ViewDataBinding.<FragmentBookmarkBinding>inflateInternal(inflater, R.layout.fragment_bookmark, null, false, component);
    }

    public static FragmentBookmarkBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBookmarkBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an inflated fragment_bookmark layout,
        // because ViewDataBinding.bind chooses the binding class by layout id.
        return (FragmentBookmarkBinding) bind(component, view, R.layout.fragment_bookmark);
    }
}
