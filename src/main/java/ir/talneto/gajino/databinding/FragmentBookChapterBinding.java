/*
 * Binds the book chapters layout to a BookChapterFragment and a BookChapterViewModel. It exposes
 * fourteen views. These are a summary block with cover, title, series, grade and authors texts, a
 * chapter list, like/dislike and problem-report widgets, a progress layout and a search widget.
 * Instances come from inflate, which builds R.layout.fragment_book_chapter, or from bind on an
 * existing root. The views are fixed at construction. The two variables change only through the
 * abstract setters.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.bookchapter.BookChapterFragment;
import ir.talneto.gajino.ui.bookchapter.BookChapterViewModel;
import ir.talneto.gajino.widget.CustomLikeDislike;
import ir.talneto.gajino.widget.CustomProblemReport;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_book_chapter, the chapters of a book. The views are
 * looked up once, when the implementation is built.
 */
public abstract class FragmentBookChapterBinding extends ViewDataBinding {
    /**
     * Wraps authorsTxt, so the authors row can be handled as one unit.
     */
    @NonNull
    public final RelativeLayout authorsLayout;

    @NonNull
    public final AppCompatTextView authorsTxt;

    /**
     * Groups the summary views: cover, title, series, grade and authors.
     */
    @NonNull
    public final ConstraintLayout bookSummaryLayout;

    @NonNull
    public final AppCompatTextView bookTitleTxt;

    @NonNull
    public final RecyclerView chapterRecyclerView;

    /**
     * Holds imgBookCover.
     */
    @NonNull
    public final FrameLayout frmImg;

    @NonNull
    public final AppCompatTextView gradeFieldTxt;

    @NonNull
    public final ImageView imgBookCover;

    @NonNull
    public final AppCompatTextView label;

    /**
     * Like/dislike control from the app's widget package.
     */
    @NonNull
    public final CustomLikeDislike likeDislike;

    /**
     * Problem-report control from the app's widget package.
     */
    @NonNull
    public final CustomProblemReport problemReport;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * Typed as plain View, so any widget inside it must be reached through this reference.
     */
    @NonNull
    public final View searchWidget;

    @NonNull
    public final AppCompatTextView seriesTxt;

    @Bindable
    protected BookChapterFragment mFragment;

    /**
     * Null until setViewModel runs. It is bindable like mFragment.
     */
    @Bindable
    protected BookChapterViewModel mViewModel;

    /**
     * Each of the fourteen views is stored as passed. The binding component and local field count
     * go to ViewDataBinding.
     */
    protected FragmentBookChapterBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout authorsLayout, AppCompatTextView authorsTxt, ConstraintLayout bookSummaryLayout, AppCompatTextView bookTitleTxt, RecyclerView chapterRecyclerView, FrameLayout frmImg, AppCompatTextView gradeFieldTxt, ImageView imgBookCover, AppCompatTextView label, CustomLikeDislike likeDislike, CustomProblemReport problemReport, ProgressLayout progressLayout, View searchWidget, AppCompatTextView seriesTxt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorsLayout = authorsLayout;
        this.authorsTxt = authorsTxt;
        this.bookSummaryLayout = bookSummaryLayout;
        this.bookTitleTxt = bookTitleTxt;
        this.chapterRecyclerView = chapterRecyclerView;
        this.frmImg = frmImg;
        this.gradeFieldTxt = gradeFieldTxt;
        this.imgBookCover = imgBookCover;
        this.label = label;
        this.likeDislike = likeDislike;
        this.problemReport = problemReport;
        this.progressLayout = progressLayout;
        this.searchWidget = searchWidget;
        this.seriesTxt = seriesTxt;
    }

    /**
     * The concrete binding supplies this setter and accepts null.
     */
    public abstract void setFragment(@Nullable BookChapterFragment fragment);

    @Nullable
    public BookChapterFragment getFragment() {
        return mFragment;
    }

    /**
     * Implemented by the concrete binding. A null view model is allowed.
     */
    public abstract void setViewModel(@Nullable BookChapterViewModel viewModel);

    @Nullable
    public BookChapterViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentBookChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the tree to root. False uses root only for layout parameters.
        return ViewDataBinding.<FragmentBookChapterBinding>inflateInternal(inflater, R.layout.fragment_book_chapter, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBookChapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBookChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the returned root view is detached.
        return ViewDataBinding.<FragmentBookChapterBinding>inflateInternal(inflater, R.layout.fragment_book_chapter, null, false, component);
    }

    public static FragmentBookChapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBookChapterBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_book_chapter inflation. The binding is cast to
        // this type.
        return (FragmentBookChapterBinding) bind(component, view, R.layout.fragment_book_chapter);
    }
}
