/*
 * Declares the video service detail binding. It has public fields for the player, the teacher card
 * and its info, an expandable section, two lists with their cards, and progress views, together
 * with bindable fragment and view model slots. The implementing subclass finds each view, hands
 * them to the constructor in field order and implements both setters. All inflate and bind
 * overloads go through ViewDataBinding's inflateInternal or bind with
 * fragment_video_service_detail, so the mapper picks that subclass.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import net.cachapa.expandablelayout.ExpandableLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailFragment;
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailViewModel;
import ir.talneto.gajino.util.AnimatedRecyclerView;
import ir.talneto.gajino.widget.ProgressLayout;

/**
 * Abstract binding for R.layout.fragment_video_service_detail, the video service detail; the
 * landscape layout holds only the player. The views are looked up once, when the implementation is
 * built.
 */
public abstract class FragmentVideoServiceDetailBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView arrowImg;

    @NonNull
    public final MaterialCardView cardViewItem;

    @NonNull
    public final RelativeLayout cardViewItemTypeFour;

    @NonNull
    public final MaterialCardView cardViewTeacher;

    @NonNull
    public final ImageView chapterImageView;

    @NonNull
    public final ImageView chapterImageView2;

    @NonNull
    public final AppCompatTextView downloadPdf;

    /**
     * ExpandableLayout comes from the net.cachapa expandablelayout library, not the platform or
     * AndroidX.
     */
    @NonNull
    public final ExpandableLayout expandableLayout;

    @NonNull
    public final AppCompatImageView imgClose;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final LinearLayout noVideoLayout;

    /**
     * Separate from playerLayout, which is a ConstraintLayout rather than a FrameLayout.
     */
    @NonNull
    public final FrameLayout playerFrameLayout;

    @NonNull
    public final ConstraintLayout playerLayout;

    /**
     * Both a platform ProgressBar and the app's ProgressLayout are exposed; this binding does not
     * choose between them.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * Separate from recyclerViewTypeFour; which list the screen fills is decided outside this
     * binding.
     */
    @NonNull
    public final AnimatedRecyclerView recyclerView;

    @NonNull
    public final AnimatedRecyclerView recyclerViewTypeFour;

    /**
     * A RelativeLayout here, while the category bindings expose their search widget as a plain
     * View.
     */
    @NonNull
    public final RelativeLayout searchWidget;

    @NonNull
    public final ImageView teacherImg;

    @NonNull
    public final CardView teacherImgCard;

    @NonNull
    public final AppCompatTextView teacherInfo;

    @NonNull
    public final LinearLayout teacherInfoLayout;

    @NonNull
    public final AppCompatTextView toolBarTitleTextView;

    @NonNull
    public final AppCompatTextView txtMore;

    @NonNull
    public final AppCompatTextView txtTeacherName;

    @NonNull
    public final AppCompatTextView txtTitle;

    @NonNull
    public final MaterialCardView videoImg;

    @NonNull
    public final LinearLayout videoLayout;

    @Bindable
    protected VideoServiceDetailFragment mFragment;

    @Bindable
    protected VideoServiceDetailViewModel mViewModel;

    /**
     * Arguments follow the field order. A subclass that swapped two views of the same type, such
     * as chapterImageView and chapterImageView2, would still compile but would bind the wrong
     * view.
     */
    protected FragmentVideoServiceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView arrowImg, MaterialCardView cardViewItem, RelativeLayout cardViewItemTypeFour, MaterialCardView cardViewTeacher, ImageView chapterImageView, ImageView chapterImageView2, AppCompatTextView downloadPdf, ExpandableLayout expandableLayout, AppCompatImageView imgClose, NestedScrollView nestedScrollView, LinearLayout noVideoLayout, FrameLayout playerFrameLayout, ConstraintLayout playerLayout, ProgressBar progressBar, ProgressLayout progressLayout, AnimatedRecyclerView recyclerView, AnimatedRecyclerView recyclerViewTypeFour, RelativeLayout searchWidget, ImageView teacherImg, CardView teacherImgCard, AppCompatTextView teacherInfo, LinearLayout teacherInfoLayout, AppCompatTextView toolBarTitleTextView, AppCompatTextView txtMore, AppCompatTextView txtTeacherName, AppCompatTextView txtTitle, MaterialCardView videoImg, LinearLayout videoLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowImg = arrowImg;
        this.cardViewItem = cardViewItem;
        this.cardViewItemTypeFour = cardViewItemTypeFour;
        this.cardViewTeacher = cardViewTeacher;
        this.chapterImageView = chapterImageView;
        this.chapterImageView2 = chapterImageView2;
        this.downloadPdf = downloadPdf;
        this.expandableLayout = expandableLayout;
        this.imgClose = imgClose;
        this.nestedScrollView = nestedScrollView;
        this.noVideoLayout = noVideoLayout;
        this.playerFrameLayout = playerFrameLayout;
        this.playerLayout = playerLayout;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.recyclerView = recyclerView;
        this.recyclerViewTypeFour = recyclerViewTypeFour;
        this.searchWidget = searchWidget;
        this.teacherImg = teacherImg;
        this.teacherImgCard = teacherImgCard;
        this.teacherInfo = teacherInfo;
        this.teacherInfoLayout = teacherInfoLayout;
        this.toolBarTitleTextView = toolBarTitleTextView;
        this.txtMore = txtMore;
        this.txtTeacherName = txtTeacherName;
        this.txtTitle = txtTitle;
        this.videoImg = videoImg;
        this.videoLayout = videoLayout;
    }

    /**
     * The subclass must store the value in mFragment for getFragment to see it.
     */
    public abstract void setFragment(@Nullable VideoServiceDetailFragment fragment);

    @Nullable
    public VideoServiceDetailFragment getFragment() {
        return mFragment;
    }

    /**
     * Likewise, mViewModel must hold the model for getViewModel to see it.
     */
    public abstract void setViewModel(@Nullable VideoServiceDetailViewModel viewModel);

    @Nullable
    public VideoServiceDetailViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentVideoServiceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoServiceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed to the library unchanged, and null is allowed.
        return ViewDataBinding.<FragmentVideoServiceDetailBinding>inflateInternal(inflater, R.layout.fragment_video_service_detail, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVideoServiceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument form with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVideoServiceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent and attachToRoot false.
        return ViewDataBinding.<FragmentVideoServiceDetailBinding>inflateInternal(inflater, R.layout.fragment_video_service_detail, null, false, component);
    }

    public static FragmentVideoServiceDetailBinding bind(@NonNull View view) {
        // Binds an existing view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVideoServiceDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The library creates the binding for this layout id through the mapper, and the result is
        // cast to this type.
        return (FragmentVideoServiceDetailBinding) bind(component, view, R.layout.fragment_video_service_detail);
    }
}
