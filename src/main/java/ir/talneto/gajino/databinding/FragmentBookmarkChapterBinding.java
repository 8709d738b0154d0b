/*
 * Gives the bookmarked-chapters screen typed access to its chapter list, progress layout, search
 * widget, description and title, plus the fragment and view model variables. All inflate and bind
 * overloads pass R.layout.fragment_bookmark_chapter to ViewDataBinding, which builds the concrete
 * subclass for that layout. That subclass implements both setters, while the getters here only
 * read back the protected fields.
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
import ir.talneto.gajino.ui.bookmark.bookmarkchapter.BookmarkChapterFragment;
import ir.talneto.gajino.ui.bookmark.bookmarkchapter.BookmarkChapterViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_bookmark_chapter, the bookmarked chapters of a book. The
 * views are looked up once, when the implementation is built.
 */
public abstract class FragmentBookmarkChapterBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView chapterRecyclerView;

    @NonNull
    public final ProgressLayout progressLayout;

    @NonNull
    public final View searchWidget;

    @NonNull
    public final AppCompatTextView txtDescription;

    @NonNull
    public final AppCompatTextView txtTitle;

    @Bindable
    protected BookmarkChapterFragment mFragment;

    /**
     * Stays null until a view model is stored. getViewModel returns it without any check.
     */
    @Bindable
    protected BookmarkChapterViewModel mViewModel;

    /**
     * Only stores the views that the subclass found. The field count sizes ViewDataBinding's table
     * of observed fields.
     */
    protected FragmentBookmarkChapterBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView chapterRecyclerView, ProgressLayout progressLayout, View searchWidget, AppCompatTextView txtDescription, AppCompatTextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chapterRecyclerView = chapterRecyclerView;
        this.progressLayout = progressLayout;
        this.searchWidget = searchWidget;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }

    public abstract void setFragment(@Nullable BookmarkChapterFragment fragment);

    @Nullable
    public BookmarkChapterFragment getFragment() {
        return mFragment;
    }

    public abstract void setViewModel(@Nullable BookmarkChapterViewModel viewModel);

    @Nullable
    public BookmarkChapterViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentBookmarkChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component, which
        // may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookmarkChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root. When it is false, root
        // only supplies layout params.
        return ViewDataBinding.<FragmentBookmarkChapterBinding>inflateInternal(inflater, R.layout.fragment_bookmark_chapter, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBookmarkChapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookmarkChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root is returned detached and without parent layout
        // params.
        return ViewDataBinding.<FragmentBookmarkChapterBinding>inflateInternal(inflater, R.layout.fragment_bookmark_chapter, null, false, component);
    }

    public static FragmentBookmarkChapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBookmarkChapterBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides which binding class ViewDataBinding creates. The cast therefore
        // succeeds only for a root inflated from fragment_bookmark_chapter.
        return (FragmentBookmarkChapterBinding) bind(component, view, R.layout.fragment_bookmark_chapter);
    }
}
