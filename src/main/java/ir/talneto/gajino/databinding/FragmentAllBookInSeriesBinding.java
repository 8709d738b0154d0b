/*
 * Connects the books-in-series layout to two variables, an AllBookInSeriesFragment and a
 * BookCustomizationCategoryViewModel. That view model type is also bound by
 * FragmentBookCustomizationCategoryBinding. The inflate overloads build
 * R.layout.fragment_all_book_in_series, and bind wraps an existing root of that layout. Both paths
 * go through ViewDataBinding, which supplies the concrete subclass. The six view fields are set
 * once in the constructor. The two variables start null and change only through the abstract
 * setters.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookcustomization.AllBookInSeriesFragment;
import ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_all_book_in_series, the list of all books of a series.
 * The views are looked up once, when the implementation is built.
 */
public abstract class FragmentAllBookInSeriesBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView bookRv;

    @NonNull
    public final ScrollView content;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * Typed as plain View, so callers must cast it or look up views inside it to reach anything
     * specific.
     */
    @NonNull
    public final View toolbar;

    @Bindable
    protected AllBookInSeriesFragment mFragment;

    @Bindable
    protected BookCustomizationCategoryViewModel mViewModel;

    /**
     * The binding component and local field count go to ViewDataBinding, and each view is stored
     * as passed.
     */
    protected FragmentAllBookInSeriesBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView bookRv, ScrollView content, RelativeLayout mainLayout, NestedScrollView nestedScrollView, ProgressLayout progressLayout, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bookRv = bookRv;
        this.content = content;
        this.mainLayout = mainLayout;
        this.nestedScrollView = nestedScrollView;
        this.progressLayout = progressLayout;
        this.toolbar = toolbar;
    }

    /**
     * Abstract, so the concrete binding decides how the fragment reaches mFragment. Null is
     * accepted.
     */
    public abstract void setFragment(@Nullable AllBookInSeriesFragment fragment);

    @Nullable
    public AllBookInSeriesFragment getFragment() {
        return mFragment;
    }

    /**
     * Also implemented by the concrete binding. A null view model is accepted.
     */
    public abstract void setViewModel(@Nullable BookCustomizationCategoryViewModel viewModel);

    @Nullable
    public BookCustomizationCategoryViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentAllBookInSeriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllBookInSeriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the new tree joins root. Otherwise root only lends its layout
        // parameters.
        return ViewDataBinding.<FragmentAllBookInSeriesBinding>inflateInternal(inflater, R.layout.fragment_all_book_in_series, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAllBookInSeriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllBookInSeriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Builds the layout with no parent and without attaching it anywhere.
        return ViewDataBinding.<FragmentAllBookInSeriesBinding>inflateInternal(inflater, R.layout.fragment_all_book_in_series, null, false, component);
    }

    public static FragmentAllBookInSeriesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAllBookInSeriesBinding bind(@NonNull View view, @Nullable Object component) {
        // Needs the root view of a fragment_all_book_in_series inflation. The result is cast to
        // this type.
        return (FragmentAllBookInSeriesBinding) bind(component, view, R.layout.fragment_all_book_in_series);
    }
}
