/*
 * Declares the typed view fields of the dashboard layout and the static factories that inflate or
 * bind that layout into a binding. The inflate and bind methods that take no component fill in
 * DataBindingUtil.getDefaultComponent() and pass to the deprecated overloads. Those overloads give
 * R.layout.fragment_dashboard to ViewDataBinding and cast the returned binding back to this type.
 * The view fields are final and set once in the constructor. The only mutable state is
 * viewModelDashboard, whose setter is left to the subclass.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.OnlineExamViewModel;
import ir.talneto.gajino.widget.CustomLiveDeskEvent;

/**
 * Abstract, so a subclass supplies the dirty tracking, variable dispatch and view lookup. Callers
 * obtain instances through inflate or bind.
 */
public abstract class FragmentDashboardBinding extends ViewDataBinding {
  /**
   * Each final view field receives the view that the subclass finds in the slot mapped to that
   * field's id.
   */
  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final AppCompatButton buyPackageBtn;

  @NonNull
  public final AppCompatButton closePackageBtn;

  @NonNull
  public final AppCompatTextView continueText;

  @NonNull
  public final AppCompatTextView continueText1;

  @NonNull
  public final ImageView dottedLine;

  @NonNull
  public final DiscreteScrollView eventsRecyclerView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView imgBookLeft;

  @NonNull
  public final ImageView imgBookRight;

  @NonNull
  public final CardView imgService;

  @NonNull
  public final SpringDotsIndicator indicatorBanner;

  @NonNull
  public final AppCompatTextView lastVideoTitle;

  @NonNull
  public final AppCompatTextView latestBookTitle;

  @NonNull
  public final TextView library;

  @NonNull
  public final TextView library1;

  @NonNull
  public final CustomLiveDeskEvent liveVideo;

  @NonNull
  public final LinearLayout newService;

  @NonNull
  public final RelativeLayout packageAlertLayout;

  @NonNull
  public final AppCompatTextView packageTxt;

  @NonNull
  public final RelativeLayout relativeLibrary;

  @NonNull
  public final RelativeLayout relativeProgress;

  @NonNull
  public final ConstraintLayout relativeTimer;

  @NonNull
  public final RelativeLayout rlLibImage;

  @NonNull
  public final RelativeLayout rlVideosImage;

  @NonNull
  public final TextView serviceText;

  @NonNull
  public final ImageView videoServiceImage;

  @NonNull
  public final ViewPager2 viewPagerBanner;

  @Bindable
  protected OnlineExamViewModel viewModelDashboard;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable local fields it tracks.
   * The view arguments follow field-name order, not layout order, so each one must line up with
   * the field of the same name.
   */
  protected FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     LinearLayout bannerLayout, AppCompatButton buyPackageBtn,
                                     AppCompatButton closePackageBtn, AppCompatTextView continueText,
                                     AppCompatTextView continueText1, ImageView dottedLine,
                                     DiscreteScrollView eventsRecyclerView, ImageView image1,
                                     ImageView imgBookLeft, ImageView imgBookRight, CardView imgService,
                                     SpringDotsIndicator indicatorBanner, AppCompatTextView lastVideoTitle,
                                     AppCompatTextView latestBookTitle, TextView library, TextView library1,
                                     CustomLiveDeskEvent liveVideo, LinearLayout newService,
                                     RelativeLayout packageAlertLayout, AppCompatTextView packageTxt,
                                     RelativeLayout relativeLibrary, RelativeLayout relativeProgress,
                                     ConstraintLayout relativeTimer, RelativeLayout rlLibImage,
                                     RelativeLayout rlVideosImage, TextView serviceText,
                                     ImageView videoServiceImage, ViewPager2 viewPagerBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerLayout = bannerLayout;
    this.buyPackageBtn = buyPackageBtn;
    this.closePackageBtn = closePackageBtn;
    this.continueText = continueText;
    this.continueText1 = continueText1;
    this.dottedLine = dottedLine;
    this.eventsRecyclerView = eventsRecyclerView;
    this.image1 = image1;
    this.imgBookLeft = imgBookLeft;
    this.imgBookRight = imgBookRight;
    this.imgService = imgService;
    this.indicatorBanner = indicatorBanner;
    this.lastVideoTitle = lastVideoTitle;
    this.latestBookTitle = latestBookTitle;
    this.library = library;
    this.library1 = library1;
    this.liveVideo = liveVideo;
    this.newService = newService;
    this.packageAlertLayout = packageAlertLayout;
    this.packageTxt = packageTxt;
    this.relativeLibrary = relativeLibrary;
    this.relativeProgress = relativeProgress;
    this.relativeTimer = relativeTimer;
    this.rlLibImage = rlLibImage;
    this.rlVideosImage = rlVideosImage;
    this.serviceText = serviceText;
    this.videoServiceImage = videoServiceImage;
    this.viewPagerBanner = viewPagerBanner;
  }

  /**
   * Abstract so the subclass decides what a new value triggers. getViewModelDashboard returns
   * whatever was last stored, and null before any call.
   */
  public abstract void setViewModelDashboard(@Nullable OnlineExamViewModel viewModelDashboard);

  @Nullable
  public OnlineExamViewModel getViewModelDashboard() {
    return viewModelDashboard;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through unchanged. When it is false, root only supplies layout
    // parameters and the inflated view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the layout's root gets no layout
    // parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDashboardBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_dashboard instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which generated binding to build, and that binding is
    // cast back to this type.
    return (FragmentDashboardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dashboard, root,
      attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with the parent fixed to null and attachToRoot to false.
    return (FragmentDashboardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dashboard, null,
      false, component);
  }

  @Deprecated
  public static FragmentDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // Unlike the inflate overloads, this return value is not annotated @NonNull.
    return (FragmentDashboardBinding) ViewDataBinding.bind(component, view, R.layout.fragment_dashboard);
  }
}
