/*
 * Binds the basic online exam result layout to a BasicResultFragment and a BasicResultViewModel.
 * Besides the results list it holds two separate empty blocks. One is an empty-state block with an
 * image and text, and the other an empty-result block with its own text. Instances come from
 * inflate, which builds R.layout.fragment_basic_result, or from bind on an existing root. The
 * views are final. The fragment and view model change only through the abstract setters.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultFragment;
import ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultViewModel;

/**
 * Abstract binding for R.layout.fragment_basic_result, the basic online exam result. The views are
 * looked up once, when the implementation is built.
 */
public abstract class FragmentBasicResultBinding extends ViewDataBinding {
    /**
     * Part of the empty-state block together with llEmptyState and txtEmptyState.
     */
    @NonNull
    public final AppCompatImageView imgEmptyState;

    /**
     * Container for the empty-result message. It is a separate block from llEmptyState, so the two
     * can be shown or hidden on their own.
     */
    @NonNull
    public final LinearLayoutCompat llEmptyResult;

    @NonNull
    public final LinearLayoutCompat llEmptyState;

    @NonNull
    public final RelativeLayout rlContent;

    /**
     * The list of results.
     */
    @NonNull
    public final RecyclerView rvPrimaryWorkbook;

    @NonNull
    public final TextView txtEmptyResult;

    @NonNull
    public final TextView txtEmptyState;

    @Bindable
    protected BasicResultFragment mFragment;

    /**
     * Null until setViewModel has been called. It is bindable like mFragment.
     */
    @Bindable
    protected BasicResultViewModel mViewModel;

    /**
     * The seven views are stored in the order they are passed. The binding component and local
     * field count go to ViewDataBinding.
     */
    protected FragmentBasicResultBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imgEmptyState, LinearLayoutCompat llEmptyResult, LinearLayoutCompat llEmptyState, RelativeLayout rlContent, RecyclerView rvPrimaryWorkbook, TextView txtEmptyResult, TextView txtEmptyState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgEmptyState = imgEmptyState;
        this.llEmptyResult = llEmptyResult;
        this.llEmptyState = llEmptyState;
        this.rlContent = rlContent;
        this.rvPrimaryWorkbook = rvPrimaryWorkbook;
        this.txtEmptyResult = txtEmptyResult;
        this.txtEmptyState = txtEmptyState;
    }

    /**
     * The concrete binding supplies this setter. Null is accepted.
     */
    public abstract void setFragment(@Nullable BasicResultFragment fragment);

    @Nullable
    public BasicResultFragment getFragment() {
        return mFragment;
    }

    /**
     * Implemented by the concrete binding, which also accepts null.
     */
    public abstract void setViewModel(@Nullable BasicResultViewModel viewModel);

    @Nullable
    public BasicResultViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentBasicResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default binding component from DataBindingUtil is null unless one has been
        // registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBasicResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only affects the root view's layout parameters and nothing
        // is attached.
        return ViewDataBinding.<FragmentBasicResultBinding>inflateInternal(inflater, R.layout.fragment_basic_result, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBasicResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBasicResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the caller places the returned root view itself.
        return ViewDataBinding.<FragmentBasicResultBinding>inflateInternal(inflater, R.layout.fragment_basic_result, null, false, component);
    }

    public static FragmentBasicResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBasicResultBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only on the root of a fragment_basic_result inflation. The binding is cast to this
        // type.
        return (FragmentBasicResultBinding) bind(component, view, R.layout.fragment_basic_result);
    }
}
