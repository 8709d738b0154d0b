/*
 * Binds the book customization category layout to a BookCustomizationCategoryFragment and a
 * BookCustomizationCategoryViewModel. The same view model type is also bound by
 * FragmentAllBookInSeriesBinding. It exposes twenty-one views. Among them are three lists
 * (categories, all customized books, filtered customized books), the all, customize and done
 * buttons, and an expandable edit area from the expandablelayout library. It also has scroll
 * containers, a progress layout, a toolbar and a gradient view. Instances come from inflate, which
 * builds R.layout.fragment_book_customization_category, or from bind on an existing root. Views
 * are fixed once built. The two variables change only through the abstract setters.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.cachapa.expandablelayout.ExpandableLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryFragment;
import ir.talneto.gajino.ui.bookcustomization.BookCustomizationCategoryViewModel;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_book_customization_category, the book customization
 * categories. The views are looked up once, when the implementation is built.
 */
public abstract class FragmentBookCustomizationCategoryBinding extends ViewDataBinding {
    /**
     * Button in allLayout. Any click handling is wired outside this class.
     */
    @NonNull
    public final AppCompatButton allBtn;

    /**
     * One of three lists. It is distinct from filteredCustomizedBookRv and categoryRv, so each can
     * be filled separately.
     */
    @NonNull
    public final RecyclerView allCustomizedBookRv;

    @NonNull
    public final RelativeLayout allLayout;

    /**
     * List of categories.
     */
    @NonNull
    public final RecyclerView categoryRv;

    /**
     * Standard ScrollView, held alongside the separate nestedScrollView below.
     */
    @NonNull
    public final ScrollView content;

    @NonNull
    public final RelativeLayout customizeBookLayout;

    @NonNull
    public final AppCompatButton customizeBtn;

    @NonNull
    public final RelativeLayout customizeCategoryLayout;

    /**
     * Button whose handling lives outside this class.
     */
    @NonNull
    public final AppCompatButton doneBtn;

    /**
     * Expandable container from the net.cachapa expandablelayout library. It is a different view
     * from the LinearLayout named expandableLayout below.
     */
    @NonNull
    public final ExpandableLayout editExpandableLayout;

    @NonNull
    public final AppCompatTextView editTxt;

    /**
     * Plain LinearLayout despite its name. The ExpandableLayout widget is editExpandableLayout.
     */
    @NonNull
    public final LinearLayout expandableLayout;

    /**
     * List separate from allCustomizedBookRv, so both lists can be populated on their own.
     */
    @NonNull
    public final RecyclerView filteredCustomizedBookRv;

    @NonNull
    public final AppCompatTextView labelTxt;

    @NonNull
    public final LinearLayout layoutTab;

    @NonNull
    public final RelativeLayout mainLayout;

    /**
     * AndroidX NestedScrollView, distinct from the content ScrollView above.
     */
    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final AppCompatImageView pencilImg;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * Declared as plain View, so specific widgets inside it must be found or cast by callers.
     */
    @NonNull
    public final View toolbar;

    /**
     * Declared as plain View, with no more specific type exposed.
     */
    @NonNull
    public final View viewGradient;

    @Bindable
    protected BookCustomizationCategoryFragment mFragment;

    /**
     * Null until setViewModel has run. It is bindable like mFragment.
     */
    @Bindable
    protected BookCustomizationCategoryViewModel mViewModel;

    /**
     * All twenty-one views are assigned in parameter order. The binding component and local field
     * count are passed up to ViewDataBinding.
     */
    protected FragmentBookCustomizationCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton allBtn, RecyclerView allCustomizedBookRv, RelativeLayout allLayout, RecyclerView categoryRv, ScrollView content, RelativeLayout customizeBookLayout, AppCompatButton customizeBtn, RelativeLayout customizeCategoryLayout, AppCompatButton doneBtn, ExpandableLayout editExpandableLayout, AppCompatTextView editTxt, LinearLayout expandableLayout, RecyclerView filteredCustomizedBookRv, AppCompatTextView labelTxt, LinearLayout layoutTab, RelativeLayout mainLayout, NestedScrollView nestedScrollView, AppCompatImageView pencilImg, ProgressLayout progressLayout, View toolbar, View viewGradient) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allBtn = allBtn;
        this.allCustomizedBookRv = allCustomizedBookRv;
        this.allLayout = allLayout;
        this.categoryRv = categoryRv;
        this.content = content;
        this.customizeBookLayout = customizeBookLayout;
        this.customizeBtn = customizeBtn;
        this.customizeCategoryLayout = customizeCategoryLayout;
        this.doneBtn = doneBtn;
        this.editExpandableLayout = editExpandableLayout;
        this.editTxt = editTxt;
        this.expandableLayout = expandableLayout;
        this.filteredCustomizedBookRv = filteredCustomizedBookRv;
        this.labelTxt = labelTxt;
        this.layoutTab = layoutTab;
        this.mainLayout = mainLayout;
        this.nestedScrollView = nestedScrollView;
        this.pencilImg = pencilImg;
        this.progressLayout = progressLayout;
        this.toolbar = toolbar;
        this.viewGradient = viewGradient;
    }

    /**
     * The concrete binding implements this setter and accepts null.
     */
    public abstract void setFragment(@Nullable BookCustomizationCategoryFragment fragment);

    @Nullable
    public BookCustomizationCategoryFragment getFragment() {
        return mFragment;
    }

    /**
     * Supplied by the concrete binding. Null is allowed.
     */
    public abstract void setViewModel(@Nullable BookCustomizationCategoryViewModel viewModel);

    @Nullable
    public BookCustomizationCategoryViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentBookCustomizationCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookCustomizationCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only lends layout parameters. With true, the tree is added
        // to it.
        return ViewDataBinding.<FragmentBookCustomizationCategoryBinding>inflateInternal(inflater, R.layout.fragment_book_customization_category, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBookCustomizationCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookCustomizationCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent layout parameters.
        return ViewDataBinding.<FragmentBookCustomizationCategoryBinding>inflateInternal(inflater, R.layout.fragment_book_customization_category, null, false, component);
    }

    public static FragmentBookCustomizationCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBookCustomizationCategoryBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_book_customization_category inflation. The
        // binding is cast to this type.
        return (FragmentBookCustomizationCategoryBinding) bind(component, view, R.layout.fragment_book_customization_category);
    }
}
