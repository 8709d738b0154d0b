/*
 * Shows one online exam as a tabbed pager with budgeting, first result and answer sheet pages,
 * plus a final report card page for some exam statuses. The exam and flags come from arguments
 * read in onCreate. onCreateView builds the pager and shows a toast that depends on registration
 * and on whether the end time has passed. It also observes the view model's result security key
 * and opens the final result page in a custom tab when a key arrives. A static flag, shared by all
 * instances, tells onDestroy whether the close button already reset the back stack for a future
 * exam.
 */
package ir.talneto.gajino.ui.onlineexam.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.MainActivity;

import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.onlineexam.FinalExamFragment;
import ir.talneto.gajino.ui.onlineexam.FinalOnlineExamResultFragment;
import ir.talneto.gajino.ui.onlineexam.OnlineExamFragment;
import ir.talneto.gajino.ui.onlineexam.budgeting.BudgetingFragment;
import ir.talneto.gajino.ui.onlineexam.quiz.OnlineExamAnswerSheetFragment;
import ir.talneto.gajino.ui.onlineexam.results.basic.BasicResultFragment;
import ir.talneto.gajino.ui.videoservice.PagerAdapter;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ProgressLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExamDetailFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private Exam exam;
    private boolean showBasicResult;
    ProgressLayout progressLayout;
    ExamDetailViewModel detailViewModel;
    /**
     * Static, so every instance shares it. onCreateView clears it and the close button sets it,
     * which lets onDestroy skip a second back-stack reset.
     */
    private static boolean backPressed;

    /**
     * Read from this instance's arguments, as set by the factory method that built it.
     */
    private boolean isFutureExam;

    /**
     * Compares the exam end time with now. diff is the end time minus now in milliseconds, so an
     * end at 10:00 checked at 10:05 gives -300000 and returns true. When the date cannot be
     * parsed, diff keeps its -1 and the exam counts as finished.
     */
    private boolean examFinished() {
        Date date = new Date();
        long diff = -1;
        Date eDate;
        try {
            // The pattern has no zone, so the text is read in the device's default time zone. The
            // US English locale keeps parsing independent of the device language.
            eDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("en", "US")).parse(exam.happeningToDate);
              diff = eDate.getTime() - date.getTime();
        } catch (ParseException e) { e.printStackTrace();
        }
        return diff < 0;
    }

    private void initViews(View view) {
        detailViewModel = new ViewModelProvider(this).get(ExamDetailViewModel.class);
        // The exam is handed to the view model first so its security-key request can read the exam
        // id.
        detailViewModel.mExam = exam;
        TextView toolbarTitle = view.findViewById(R.id.txt_toolbar_title);
        RelativeLayout content = view.findViewById(R.id.rl_content);
        ImageView closeBottomSheet = view.findViewById(ir.gajino.myket.R.id.img_close);
        viewPager = view.findViewById(R.id.view_pager_exam_detail);
        TabLayout tab = view.findViewById(ir.gajino.myket.R.id.tabLayout_service);
        progressLayout = view.findViewById(ir.gajino.myket.R.id.progress_layout);
        closeBottomSheet.setOnClickListener(this);

        // Uses the child fragment manager, so the pages belong to this fragment and go away with
        // it.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        //        Budgeting
        pagerAdapter.getTitle("بودجه بندی");
        pagerAdapter.addFragment(BudgetingFragment.newInstance(exam));

        //        Basic Result
        pagerAdapter.getTitle("کارنامه اولیه ");
        pagerAdapter.addFragment(BasicResultFragment.newInstance(exam));


        //        Answer Sheet
        pagerAdapter.getTitle("پاسخنامه تشریحی");
        // The answer-sheet page is told whether the exam has finished; this is evaluated once,
        // when the page is built.
        pagerAdapter.addFragment(OnlineExamAnswerSheetFragment.newInstance(exam.id, examFinished()));

        pagerAdapter.notifyDataSetChanged();
        tab.setupWithViewPager(viewPager);
        // Fixed mode is set only when exactly two tabs exist; otherwise the tabs keep the layout's
        // mode.
        if (tab.getTabCount() == 2)
            tab.setTabMode(TabLayout.MODE_FIXED);


        // For statuses 3 and 5 a report card page is added after the first three. Registered users
        // get the final exam page, and others get another basic result page.
        if (exam.examStatus == 5 || exam.examStatus == 3) {
            tab.addTab(tab.newTab().setText(getString(R.string.final_report_card)), 3);
            pagerAdapter.getTitle(getString(R.string.final_report_card));
            if (exam.isRegistered)
                pagerAdapter.addFragment(FinalExamFragment.newInstance(exam));
            else pagerAdapter.addFragment(BasicResultFragment.newInstance(exam));
            pagerAdapter.notifyDataSetChanged();

        }


        TabLayout.Tab tab1 = tab.getTabAt(0);

        // The TabLayout's first child holds one view per tab. Each gets 15 px margins on the left,
        // top and right, and requestLayout applies them.
        for (int i = 0; i < tab.getTabCount(); i++) {
            View tabChild = ((ViewGroup) tab.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) tabChild.getLayoutParams();
            p.setMargins(15, 15, 15, 0);
            tabChild.requestLayout();
        }
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Toast choice: a finished exam the user registered for shows nothing. An unregistered
        // user sees the not-taken message unless the status is 0. A registered user whose exam has
        // not finished is told the answer sheet opens after the exam ends.
        if (exam != null && examFinished() && exam.isRegistered()) {
            // finished exam the user took part in: nothing to report
        } else if (!exam.isRegistered) {
            if (exam.examStatus != 0)
                showToast(R.string.you_have_not_taken_this_test);
        } else {
            if (!examFinished()) {
                showToast(R.string.the_explanatory_answer_sheet_will_be_available_after_the_end_of_the_exam_time);
            }
        }
        progressLayout.setStatus(1);
        // The title text is fixed, but it is only set when the exam has a name.
        if (!TextUtils.isEmpty(exam.name)) {
            toolbarTitle.setText(getString(R.string.exam_detail_and_budget_title));
        }

        UiUtil.setResponsiveSize(viewPager);
        UiUtil.setResponsiveSize(progressLayout);

        // Observed with the view lifecycle owner, so the observer is removed together with the
        // view.
        detailViewModel.mResultSecurityKey.observe(getViewLifecycleOwner(), (key) -> {
            // Null and empty keys are ignored, which also covers the reset at the end of this
            // observer.
            if (key == null || key.isEmpty()) return;

            try {
                // The key is URL-encoded as UTF-8 before it becomes the securityKey query
                // parameter, so characters such as + or / survive in the link.
                String url = String.format("%s?securityKey=%s", WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT, URLEncoder.encode(key, "UTF-8"));
                CommonUtils.showCustomTab(getActivity(), url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                showToast(getString(R.string.there_is_a_problem_please_check_the_problem_in_the_contact_us_section));
            }
            // Clearing the key after use means the same value is not delivered again to reopen the
            // page. The empty value itself is skipped by the check above.
            detailViewModel.mResultSecurityKey.setValue("");
        });
    }


    /**
     * Leaves the future-exam flag off, so the close button simply goes back.
     */
    public static ExamDetailFragment newInstance(Exam exam, boolean showBasicResult) {
        ExamDetailFragment fragment = new ExamDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exam", exam);
        bundle.putBoolean("showBasicResult", showBasicResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a FinalOnlineExamResultFragment rather than this class, passing the exam under the
     * key examDto.
     */
    public static FinalOnlineExamResultFragment newInstanceExam(Exam exam) {
        FinalOnlineExamResultFragment fragment = new FinalOnlineExamResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("examDto", exam);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets isFutureExam, which changes what the close button and onDestroy do.
     */
    public static ExamDetailFragment newInstanceForFutureExam(Exam exam) {
        ExamDetailFragment fragment = new ExamDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exam", exam);
        bundle.putBoolean("isFutureExam", true);
        fragment.setArguments(bundle);
        return fragment;
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // For a future exam, the close button sets backPressed so onDestroy does not repeat the
        // work, then clears the back stack and shows OnlineExamFragment without animation.
        // Otherwise it acts like the system back button.
        if (v.getId() == ir.gajino.myket.R.id.img_close) {
            if (isFutureExam) {
                backPressed = true;
                ((MainActivity) requireActivity()).clearBackStack();
                ((MainActivity) requireActivity()).pushFragmentWithoutAnimation(OnlineExamFragment.newInstance(true), OnlineExamFragment.class.getSimpleName());
            } else {
                requireActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exam = getArguments().getParcelable("exam");
            // getBoolean returns false when the key is missing, so only newInstanceForFutureExam
            // turns the flag on.
            isFutureExam = getArguments().getBoolean("isFutureExam");
            // showBasicResult is only read when the key is present, so it stays false otherwise.
            if (getArguments().containsKey("showBasicResult"))
                showBasicResult = getArguments().getBoolean("showBasicResult");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_detail, container, false);
        initViews(view);
        // Reset each time a view is built, so a close from an earlier instance does not suppress
        // this instance's navigation in onDestroy.
        backPressed = false;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment goes away without the close button, a future exam still ends with the
        // back stack reset to OnlineExamFragment.
        if (!backPressed)
            if (isFutureExam) {
                ((MainActivity) requireActivity()).clearBackStack();
                ((MainActivity) requireActivity()).pushFragmentWithoutAnimation(OnlineExamFragment.newInstance(true), OnlineExamFragment.class.getSimpleName());
            }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Online Exam: Details", ExamDetailFragment.class);

    }

    /**
     * Carries only the exam, so both flags stay false.
     */
    public static ExamDetailFragment newInstance(Exam exam) {
        ExamDetailFragment fragment = new ExamDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exam", exam);
        fragment.setArguments(bundle);
        return fragment;
    }

}
