/*
 * Gives the curriculum screen typed access to its book and chapter lists, the DiscreteScrollView
 * of events, a label, the enclosing NestedScrollView and the progress layout, together with the
 * fragment and view model variables. Every inflate and bind overload ends in ViewDataBinding with
 * R.layout.fragment_curriculum. The concrete subclass built for that layout implements both
 * setters, and the getters read the protected fields fragment and viewModel directly.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.curriculum.CurriculumFragment;
import ir.talneto.gajino.ui.curriculum.CurriculumViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_curriculum, the curriculum screen. The views are looked
 * up once, when the implementation is built.
 */
public abstract class FragmentCurriculumBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView booksRecyclerView;

    @NonNull
    public final RecyclerView chaptersRecyclerView;

    /**
     * Typed as the library's DiscreteScrollView, so callers get its own scrolling API through this
     * field.
     */
    @NonNull
    public final DiscreteScrollView eventsRecyclerView;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final ProgressLayout progressLayout;

    @Bindable
    protected CurriculumFragment fragment;

    /**
     * Null until something stores a view model. getViewModel returns the field unchanged.
     */
    @Bindable
    protected CurriculumViewModel viewModel;

    /**
     * The subclass passes the views it found. _localFieldCount sizes the observed-field table
     * inside ViewDataBinding.
     */
    protected FragmentCurriculumBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView booksRecyclerView, RecyclerView chaptersRecyclerView, DiscreteScrollView eventsRecyclerView, AppCompatTextView label, NestedScrollView nestedScrollView, ProgressLayout progressLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.booksRecyclerView = booksRecyclerView;
        this.chaptersRecyclerView = chaptersRecyclerView;
        this.eventsRecyclerView = eventsRecyclerView;
        this.label = label;
        this.nestedScrollView = nestedScrollView;
        this.progressLayout = progressLayout;
    }

    public abstract void setFragment(@Nullable CurriculumFragment fragment);

    @Nullable
    public CurriculumFragment getFragment() {
        return fragment;
    }

    public abstract void setViewModel(@Nullable CurriculumViewModel viewModel);

    @Nullable
    public CurriculumViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentCurriculumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which can be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCurriculumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root. Otherwise root only
        // supplies layout params.
        return ViewDataBinding.<FragmentCurriculumBinding>inflateInternal(inflater, R.layout.fragment_curriculum, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentCurriculumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCurriculumBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root is returned detached and without parent layout params.
        return ViewDataBinding.<FragmentCurriculumBinding>inflateInternal(inflater, R.layout.fragment_curriculum, null, false, component);
    }

    public static FragmentCurriculumBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentCurriculumBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a root inflated from fragment_curriculum, because the layout id
        // selects the binding class.
        return (FragmentCurriculumBinding) bind(component, view, R.layout.fragment_curriculum);
    }
}
