package ir.talneto.gajino;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;

import ir.talneto.gajino.databinding.*;

/**
 * Maps each bound layout of the app to its binding class. Layouts with a landscape variant are told
 * apart by the tag of their root view ("layout-land/..._0" there, "layout/..._0" in portrait).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final HashMap<String, Integer> LAYOUT_BY_TAG = new HashMap<>();
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        LAYOUT_BY_TAG.put("layout/course_adapter_item_0", R.layout.course_adapter_item);
        LAYOUT_BY_TAG.put("layout/dashboard_item_0", R.layout.dashboard_item);
        LAYOUT_BY_TAG.put("layout/dialog_online_exam_terms_0", R.layout.dialog_online_exam_terms);
        LAYOUT_BY_TAG.put("layout/dialog_stars_0", R.layout.dialog_stars);
        LAYOUT_BY_TAG.put("layout/dialog_stars_invoice_0", R.layout.dialog_stars_invoice);
        LAYOUT_BY_TAG.put("layout/final_result_fragment_0", R.layout.final_result_fragment);
        LAYOUT_BY_TAG.put("layout/fragment_all_book_in_series_0", R.layout.fragment_all_book_in_series);
        LAYOUT_BY_TAG.put("layout/fragment_all_bookmarks_0", R.layout.fragment_all_bookmarks);
        LAYOUT_BY_TAG.put("layout/fragment_basic_result_0", R.layout.fragment_basic_result);
        LAYOUT_BY_TAG.put("layout/fragment_book_chapter_0", R.layout.fragment_book_chapter);
        LAYOUT_BY_TAG.put("layout/fragment_book_customization_category_0", R.layout.fragment_book_customization_category);
        LAYOUT_BY_TAG.put("layout/fragment_bookmark_0", R.layout.fragment_bookmark);
        LAYOUT_BY_TAG.put("layout/fragment_bookmark_chapter_0", R.layout.fragment_bookmark_chapter);
        LAYOUT_BY_TAG.put("layout/fragment_change_package_0", R.layout.fragment_change_package);
        LAYOUT_BY_TAG.put("layout/fragment_change_package_list_0", R.layout.fragment_change_package_list);
        LAYOUT_BY_TAG.put("layout/fragment_course_0", R.layout.fragment_course);
        LAYOUT_BY_TAG.put("layout/fragment_curriculum_0", R.layout.fragment_curriculum);
        LAYOUT_BY_TAG.put("layout/fragment_dashboard_0", R.layout.fragment_dashboard);
        LAYOUT_BY_TAG.put("layout/fragment_enter_online_exam_0", R.layout.fragment_enter_online_exam);
        LAYOUT_BY_TAG.put("layout/fragment_exam_detail_and_budget_0", R.layout.fragment_exam_detail_and_budget);
        LAYOUT_BY_TAG.put("layout/fragment_exam_video_0", R.layout.fragment_exam_video);
        LAYOUT_BY_TAG.put("layout/fragment_force_update_0", R.layout.fragment_force_update);
        LAYOUT_BY_TAG.put("layout/fragment_learn_0", R.layout.fragment_learn);
        LAYOUT_BY_TAG.put("layout/fragment_live_video_schedule_0", R.layout.fragment_live_video_schedule);
        LAYOUT_BY_TAG.put("layout/fragment_notification_0", R.layout.fragment_notification);
        LAYOUT_BY_TAG.put("layout/fragment_online_exam_new_0", R.layout.fragment_online_exam_new);
        LAYOUT_BY_TAG.put("layout/fragment_planning_service_0", R.layout.fragment_planning_service);
        LAYOUT_BY_TAG.put("layout/fragment_planning_service_calendar_0", R.layout.fragment_planning_service_calendar);
        LAYOUT_BY_TAG.put("layout/fragment_planning_service_detail_chapter_exam_0", R.layout.fragment_planning_service_detail_chapter_exam);
        LAYOUT_BY_TAG.put("layout/fragment_planning_service_educational_status_0", R.layout.fragment_planning_service_educational_status);
        LAYOUT_BY_TAG.put("layout/fragment_planning_service_exam_report_0", R.layout.fragment_planning_service_exam_report);
        LAYOUT_BY_TAG.put("layout/fragment_planning_service_today_detail_0", R.layout.fragment_planning_service_today_detail);
        LAYOUT_BY_TAG.put("layout/fragment_samim_0", R.layout.fragment_samim);
        LAYOUT_BY_TAG.put("layout/fragment_self_exam_0", R.layout.fragment_self_exam);
        LAYOUT_BY_TAG.put("layout/fragment_solve_exam_0", R.layout.fragment_solve_exam);
        LAYOUT_BY_TAG.put("layout/fragment_video_0", R.layout.fragment_video);
        LAYOUT_BY_TAG.put("layout/fragment_video_service_0", R.layout.fragment_video_service);
        LAYOUT_BY_TAG.put("layout/fragment_video_service_category_0", R.layout.fragment_video_service_category);
        LAYOUT_BY_TAG.put("layout/fragment_video_service_category_type_1_sub_0", R.layout.fragment_video_service_category_type_1_sub);
        LAYOUT_BY_TAG.put("layout/fragment_video_service_detail_0", R.layout.fragment_video_service_detail);
        LAYOUT_BY_TAG.put("layout/fragment_wallet_0", R.layout.fragment_wallet);
        LAYOUT_BY_TAG.put("layout/item_change_package_list_0", R.layout.item_change_package_list);
        LAYOUT_BY_TAG.put("layout/item_onlineexam_video_0", R.layout.item_onlineexam_video);
        LAYOUT_BY_TAG.put("layout/item_video_service_category_type_1_sub_0", R.layout.item_video_service_category_type_1_sub);
        LAYOUT_BY_TAG.put("layout/item_video_service_category_type_4_0", R.layout.item_video_service_category_type_4);
        LAYOUT_BY_TAG.put("layout/item_video_service_detail_type_1_0", R.layout.item_video_service_detail_type_1);
        LAYOUT_BY_TAG.put("layout/item_video_service_detail_type_3_0", R.layout.item_video_service_detail_type_3);
        LAYOUT_BY_TAG.put("layout/item_video_service_detail_type_4_0", R.layout.item_video_service_detail_type_4);
        LAYOUT_BY_TAG.put("layout/item_video_service_detail_type_4_child_0", R.layout.item_video_service_detail_type_4_child);
        LAYOUT_BY_TAG.put("layout/item_wallet_reward_active_0", R.layout.item_wallet_reward_active);
        LAYOUT_BY_TAG.put("layout/item_wallet_reward_soon_0", R.layout.item_wallet_reward_soon);
        LAYOUT_BY_TAG.put("layout/item_wallet_score_0", R.layout.item_wallet_score);
        LAYOUT_BY_TAG.put("layout/learn_detail_item_recycler_0", R.layout.learn_detail_item_recycler);
        LAYOUT_BY_TAG.put("layout/range_student_item_0", R.layout.range_student_item);
        LAYOUT_BY_TAG.put("layout/recycler_exam_night_items_0", R.layout.recycler_exam_night_items);
        LAYOUT_BY_TAG.put("layout/recycler_learn_item_0", R.layout.recycler_learn_item);
        LAYOUT_BY_TAG.put("layout/solve_exam_item_0", R.layout.solve_exam_item);
        LAYOUT_BY_TAG.put("layout-land/fragment_video_0", R.layout.fragment_video);
        LAYOUT_BY_TAG.put("layout-land/fragment_video_service_detail_0", R.layout.fragment_video_service_detail);
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.data, "data");
        BR_NAMES.put(BR.dialog, "dialog");
        BR_NAMES.put(BR.entity, "entity");
        BR_NAMES.put(BR.fragment, "fragment");
        BR_NAMES.put(BR.viewModel, "viewModel");
        BR_NAMES.put(BR.viewModelDashboard, "viewModelDashboard");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.dialog_online_exam_terms:
                return new DialogOnlineExamTermsBindingImpl(component, view);
            case R.layout.dialog_stars:
                return new DialogStarsBindingImpl(component, view);
            case R.layout.dialog_stars_invoice:
                return new DialogStarsInvoiceBindingImpl(component, view);
            case R.layout.final_result_fragment:
                return new FinalResultFragmentBindingImpl(component, view);
            case R.layout.fragment_all_book_in_series:
                return new FragmentAllBookInSeriesBindingImpl(component, view);
            case R.layout.fragment_all_bookmarks:
                return new FragmentAllBookmarksBindingImpl(component, view);
            case R.layout.fragment_basic_result:
                return new FragmentBasicResultBindingImpl(component, view);
            case R.layout.fragment_book_chapter:
                return new FragmentBookChapterBindingImpl(component, view);
            case R.layout.fragment_book_customization_category:
                return new FragmentBookCustomizationCategoryBindingImpl(component, view);
            case R.layout.fragment_bookmark:
                return new FragmentBookmarkBindingImpl(component, view);
            case R.layout.fragment_bookmark_chapter:
                return new FragmentBookmarkChapterBindingImpl(component, view);
            case R.layout.fragment_curriculum:
                return new FragmentCurriculumBindingImpl(component, view);
            case R.layout.fragment_dashboard:
                return new FragmentDashboardBindingImpl(component, view);
            case R.layout.fragment_enter_online_exam:
                return new FragmentEnterOnlineExamBindingImpl(component, view);
            case R.layout.fragment_exam_detail_and_budget:
                return new FragmentExamDetailAndBudgetBindingImpl(component, view);
            case R.layout.fragment_planning_service_calendar:
                return new FragmentPlanningServiceCalendarBindingImpl(component, view);
            case R.layout.fragment_planning_service_detail_chapter_exam:
                return new FragmentPlanningServiceDetailChapterExamBindingImpl(component, view);
            case R.layout.fragment_planning_service_educational_status:
                return new FragmentPlanningServiceEducationalStatusBindingImpl(component, view);
            case R.layout.fragment_video_service:
                return new FragmentVideoServiceBindingImpl(component, view);
            case R.layout.fragment_video_service_category:
                return new FragmentVideoServiceCategoryBindingImpl(component, view);
            case R.layout.fragment_video_service_category_type_1_sub:
                return new FragmentVideoServiceCategoryType1SubBindingImpl(component, view);
            case R.layout.fragment_video:
                return isLand(view) ? new FragmentVideoBindingLandImpl(component, view) : new FragmentVideoBindingImpl(component, view);
            case R.layout.fragment_video_service_detail:
                return isLand(view) ? new FragmentVideoServiceDetailBindingLandImpl(component, view) : new FragmentVideoServiceDetailBindingImpl(component, view);
            case R.layout.course_adapter_item:
                return new CourseAdapterItemBinding(component, view);
            case R.layout.dashboard_item:
                return new DashboardItemBinding(component, view);
            case R.layout.fragment_change_package:
                return new FragmentChangePackageBinding(component, view);
            case R.layout.fragment_change_package_list:
                return new FragmentChangePackageListBinding(component, view);
            case R.layout.fragment_course:
                return new FragmentCourseBinding(component, view);
            case R.layout.fragment_exam_video:
                return new FragmentExamVideoBinding(component, view);
            case R.layout.fragment_force_update:
                return new FragmentForceUpdateBinding(component, view);
            case R.layout.fragment_learn:
                return new FragmentLearnBinding(component, view);
            case R.layout.fragment_live_video_schedule:
                return new FragmentLiveVideoScheduleBinding(component, view);
            case R.layout.fragment_samim:
                return new FragmentNoteBinding(component, view);
            case R.layout.fragment_notification:
                return new FragmentNotificationBinding(component, view);
            case R.layout.fragment_online_exam_new:
                return new FragmentOnlineExamNewBinding(component, view);
            case R.layout.fragment_planning_service:
                return new FragmentPlanningServiceBinding(component, view);
            case R.layout.fragment_planning_service_exam_report:
                return new FragmentPlanningServiceExamReportBinding(component, view);
            case R.layout.fragment_planning_service_today_detail:
                return new FragmentPlanningServiceTodayDetailBinding(component, view);
            case R.layout.fragment_self_exam:
                return new FragmentSelfExamBinding(component, view);
            case R.layout.fragment_solve_exam:
                return new FragmentSolveExamBinding(component, view);
            case R.layout.fragment_wallet:
                return new FragmentWalletBinding(component, view);
            case R.layout.item_change_package_list:
                return new ItemChangePackageListBinding(component, view);
            case R.layout.item_onlineexam_video:
                return new ItemOnlineexamVideoBinding(component, view);
            case R.layout.item_video_service_category_type_1_sub:
                return new ItemVideoServiceCategoryType1SubBinding(component, view);
            case R.layout.item_video_service_category_type_4:
                return new ItemVideoServiceCategoryType4Binding(component, view);
            case R.layout.item_video_service_detail_type_1:
                return new ItemVideoServiceDetailType1Binding(component, view);
            case R.layout.item_video_service_detail_type_3:
                return new ItemVideoServiceDetailType3Binding(component, view);
            case R.layout.item_video_service_detail_type_4:
                return new ItemVideoServiceDetailType4Binding(component, view);
            case R.layout.item_video_service_detail_type_4_child:
                return new ItemVideoServiceDetailType4ChildBinding(component, view);
            case R.layout.item_wallet_reward_active:
                return new ItemWalletRewardActiveBinding(component, view);
            case R.layout.item_wallet_reward_soon:
                return new ItemWalletRewardSoonBinding(component, view);
            case R.layout.item_wallet_score:
                return new ItemWalletScoreBinding(component, view);
            case R.layout.learn_detail_item_recycler:
                return new LearnDetailItemRecyclerBinding(component, view);
            case R.layout.range_student_item:
                return new RangeStudentItemBinding(component, view);
            case R.layout.recycler_exam_night_items:
                return new RecyclerExamNightItemsBinding(component, view);
            case R.layout.recycler_learn_item:
                return new RecyclerLearnItemBinding(component, view);
            case R.layout.solve_exam_item:
                return new SolveExamItemBinding(component, view);
            default:
                return null;
        }
    }

    private static boolean isLand(View root) {
        Object tag = root.getTag();
        return tag instanceof String && ((String) tag).startsWith("layout-land/");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_BY_TAG.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        return BR_NAMES.get(id);
    }
}
