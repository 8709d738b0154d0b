/*
 * Binds the bookmarks list layout to an AllBookmarksFragment and an AllBookmarksViewModel. It
 * exposes three views: the list, a progress layout and a search widget. Instances come from
 * inflate, which builds R.layout.fragment_all_bookmarks, or from bind on a root of that layout.
 * The views are fixed once built. The fragment and view model fields stay null until their
 * abstract setters are called.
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
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment;
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_all_bookmarks, the list of all bookmarks. The views are
 * looked up once, when the implementation is built.
 */
public abstract class FragmentAllBookmarksBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView allBookmarksRecyclerView;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * Declared as plain View, so its inner widgets are not exposed as fields here and must be
     * reached through it.
     */
    @NonNull
    public final View searchWidget;

    @Bindable
    protected AllBookmarksFragment mFragment;

    /**
     * Null until setViewModel has run. It is bindable in the same way as mFragment.
     */
    @Bindable
    protected AllBookmarksViewModel mViewModel;

    /**
     * Stores the three views unchanged and passes the binding component and local field count up
     * to ViewDataBinding.
     */
    protected FragmentAllBookmarksBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView allBookmarksRecyclerView, ProgressLayout progressLayout, View searchWidget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allBookmarksRecyclerView = allBookmarksRecyclerView;
        this.progressLayout = progressLayout;
        this.searchWidget = searchWidget;
    }

    /**
     * The concrete binding implements this setter and accepts null.
     */
    public abstract void setFragment(@Nullable AllBookmarksFragment fragment);

    @Nullable
    public AllBookmarksFragment getFragment() {
        return mFragment;
    }

    /**
     * Implemented by the concrete binding. Null is allowed.
     */
    public abstract void setViewModel(@Nullable AllBookmarksViewModel viewModel);

    @Nullable
    public AllBookmarksViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentAllBookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllBookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated root is added to root or only gets root's
        // layout parameters.
        return ViewDataBinding.<FragmentAllBookmarksBinding>inflateInternal(inflater, R.layout.fragment_all_bookmarks, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAllBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllBookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The inflated root has no parent and is left for the caller to attach.
        return ViewDataBinding.<FragmentAllBookmarksBinding>inflateInternal(inflater, R.layout.fragment_all_bookmarks, null, false, component);
    }

    public static FragmentAllBookmarksBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAllBookmarksBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from a fragment_all_bookmarks inflation. The binding is cast to this
        // type.
        return (FragmentAllBookmarksBinding) bind(component, view, R.layout.fragment_all_bookmarks);
    }
}
