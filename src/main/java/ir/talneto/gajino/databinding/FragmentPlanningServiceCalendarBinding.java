/*
 * Gives typed access to the seventeen views of the planning-service calendar layout and holds a
 * fragment and a view model for it. Every inflate and bind overload ends in ViewDataBinding with
 * R.layout.fragment_planning_service_calendar. The library's lookup for that layout then picks the
 * concrete subclass whose constructor fills the fields. The fragment and view model are written
 * through abstract setters and read back through plain getters.
 */
package ir.talneto.gajino.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarFragment;
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.PlanningServiceCalendarViewModel;
import ir.talneto.gajino.widget.CustomCalendarView;
import ir.talneto.gajino.widget.CustomCircleProgressChart;

public abstract class FragmentPlanningServiceCalendarBinding extends ViewDataBinding {
  @NonNull
  public final CustomCalendarView calendar;

  @NonNull
  public final CustomCircleProgressChart donutView;

  @NonNull
  public final AppCompatTextView examDetailTxt;

  @NonNull
  public final AppCompatTextView examTitleTxt;

  @NonNull
  public final AppCompatImageView folderImg;

  @NonNull
  public final AppCompatButton guideBtn;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final AppCompatTextView planingProgressStatusTitle;

  @NonNull
  public final LinearLayout planningEducationalStatus;

  @NonNull
  public final AppCompatTextView planningEducationalStatusTxt;

  @NonNull
  public final AppCompatTextView planningInfoDateTxt;

  @NonNull
  public final AppCompatTextView planningProgressStatusSubTitle;

  @NonNull
  public final LinearLayout planningSelectedDay;

  @NonNull
  public final RelativeLayout planningService;

  @NonNull
  public final AppCompatTextView progressTxt;

  @NonNull
  public final LinearLayout upcomingExamLayout;

  /**
   * Protected so a subclass setter can store it; it stays null until setFragment is called, and
   * getFragment returns it as stored.
   */
  @Bindable
  protected PlanningServiceCalendarFragment mFragment;

  /**
   * Null until setViewModel stores one; getViewModel returns whatever was last stored, including
   * null.
   */
  @Bindable
  protected PlanningServiceCalendarViewModel mViewModel;

  /**
   * The first three arguments go to ViewDataBinding and the views follow in the fields'
   * declaration order; since neighbours such as examDetailTxt and examTitleTxt share a type, a
   * misordered call still compiles but points fields at the wrong views.
   */
  protected FragmentPlanningServiceCalendarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomCalendarView calendar, CustomCircleProgressChart donutView,
      AppCompatTextView examDetailTxt, AppCompatTextView examTitleTxt,
      AppCompatImageView folderImg, AppCompatButton guideBtn, AppCompatTextView label,
      NestedScrollView nestedScrollView, AppCompatTextView planingProgressStatusTitle,
      LinearLayout planningEducationalStatus, AppCompatTextView planningEducationalStatusTxt,
      AppCompatTextView planningInfoDateTxt, AppCompatTextView planningProgressStatusSubTitle,
      LinearLayout planningSelectedDay, RelativeLayout planningService,
      AppCompatTextView progressTxt, LinearLayout upcomingExamLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendar = calendar;
    this.donutView = donutView;
    this.examDetailTxt = examDetailTxt;
    this.examTitleTxt = examTitleTxt;
    this.folderImg = folderImg;
    this.guideBtn = guideBtn;
    this.label = label;
    this.nestedScrollView = nestedScrollView;
    this.planingProgressStatusTitle = planingProgressStatusTitle;
    this.planningEducationalStatus = planningEducationalStatus;
    this.planningEducationalStatusTxt = planningEducationalStatusTxt;
    this.planningInfoDateTxt = planningInfoDateTxt;
    this.planningProgressStatusSubTitle = planningProgressStatusSubTitle;
    this.planningSelectedDay = planningSelectedDay;
    this.planningService = planningService;
    this.progressTxt = progressTxt;
    this.upcomingExamLayout = upcomingExamLayout;
  }

  /**
   * Abstract, so each subclass supplies the storing; the annotation allows null.
   */
  public abstract void setFragment(@Nullable PlanningServiceCalendarFragment fragment);

  @Nullable
  public PlanningServiceCalendarFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewModel(@Nullable PlanningServiceCalendarViewModel viewModel);

  @Nullable
  public PlanningServiceCalendarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the library's default component; with attachToRoot true the new view is added to root,
   * and with false root only supplies layout parameters.
   */
  @NonNull
  public static FragmentPlanningServiceCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is given and nothing is attached, so the returned root has no parent layout
   * parameters until it is added to a container.
   */
  @NonNull
  public static FragmentPlanningServiceCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlanningServiceCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the calendar layout and returns the binding the library associates
    // with it; the explicit type argument gives the return type without a cast.
    return ViewDataBinding.<FragmentPlanningServiceCalendarBinding>inflateInternal(inflater, R.layout.fragment_planning_service_calendar, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPlanningServiceCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, with a null parent and attachToRoot false.
    return ViewDataBinding.<FragmentPlanningServiceCalendarBinding>inflateInternal(inflater, R.layout.fragment_planning_service_calendar, null, false, component);
  }

  /**
   * Binds a view already inflated from the calendar layout, using the default component; nothing
   * is inflated here.
   */
  public static FragmentPlanningServiceCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlanningServiceCalendarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The protected bind returns a general ViewDataBinding, so the cast narrows it to this type.
    return (FragmentPlanningServiceCalendarBinding)bind(component, view, R.layout.fragment_planning_service_calendar);
  }
}
