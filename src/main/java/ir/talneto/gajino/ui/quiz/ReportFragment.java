/*
 * Shows a quiz report as two pagers sharing one tab bar. The first tab shows a pager holding the
 * answer-sheet page, and a second, hand-added tab shows a separate pager with one lesson report
 * per book. onCreate builds the QuizReport from the serialized Quiz argument into a
 * fragment-scoped view model, and onCreateView reads it, so the report exists before any pager
 * asks for pages. Tab selection only toggles which pager is visible, and going back to the first
 * tab rebuilds the lesson pager's adapter.
 */
package ir.talneto.gajino.ui.quiz;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Quiz;
import ir.talneto.gajino.model.data.dto.QuizReport;
import ir.talneto.gajino.ui.videoservice.PagerAdapter;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.widget.ToolBar;

public class ReportFragment extends Fragment {

    private ReportFragmentViewModel mViewModel;
    /**
     * Held on the class rather than the instance, so when newSelfExamInstance sets it, the value
     * is seen by every ReportFragment.
     */
    private static Boolean isSelfExam = Boolean.FALSE;

    /**
     * Both factories store the quiz under the "Quiz" key that onCreate reads back; this one leaves
     * isSelfExam unchanged.
     */
    public static ReportFragment newInstance(Quiz quiz) {
        ReportFragment fragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Quiz", quiz);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ReportFragment newSelfExamInstance(Quiz quiz) {
        ReportFragment fragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Quiz", quiz);
        isSelfExam = Boolean.TRUE;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes, yet quiz and
        // quizReport are still reassigned from the arguments on every onCreate.
        mViewModel = new ViewModelProvider(this).get(ReportFragmentViewModel.class);
        if (getArguments() != null) {
            mViewModel.quiz = (Quiz) getArguments().getSerializable("Quiz");
            // The lesson pager set up in onCreateView reads quizReport, so the arguments must
            // carry a non-null Quiz.
            if (mViewModel.quiz != null)
                mViewModel.quizReport = new QuizReport(mViewModel.quiz);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        ToolBar toolbar = view.findViewById(ir.gajino.myket.R.id.toolbar);
        ViewPager viewPagerReport = view.findViewById(R.id.view_pager_report);
        ViewPager viewPagerItem = view.findViewById(R.id.view_pager);
        TabLayout tabLayoutService = view.findViewById(ir.gajino.myket.R.id.tabLayout_service);
        toolbar.setTitle(getString(R.string.test_details));
        toolbar.addRightButton(R.drawable.ic_back, view1 -> requireActivity().onBackPressed());
        viewPagerReport.setOffscreenPageLimit(2);
        viewPagerReport.setClipToPadding(false);
        // The child fragment manager ties the answer-sheet page's fragment to this fragment's
        // lifecycle.
        PagerAdapter adapterReport = new PagerAdapter(getChildFragmentManager());
        viewPagerReport.setAdapter(adapterReport);
        adapterReport.getTitle(getString(R.string.test_answer_sheet));
        adapterReport.addFragment(QuizFragment.newAnswerSheetInstance(mViewModel.quiz));
        adapterReport.notifyDataSetChanged();
        // Tabs are first created from viewPagerReport's pages, then a report tab is inserted at
        // index 1 with no page behind it; selecting that tab only swaps pager visibility in the
        // listener below.
        tabLayoutService.setupWithViewPager(viewPagerReport);
        tabLayoutService.addTab(tabLayoutService.newTab().setText(R.string.test_report), 1);
        tabLayoutService.getTabAt(1);
        // The tab strip is the TabLayout's first child; each tab view gets 15 px margins on the
        // left, top and right, and the cast requires its layout params to support margins.
        for (int i = 0; i < tabLayoutService.getTabCount(); i++) {
            View tab = ((ViewGroup) tabLayoutService.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(15, 15, 15, 0);
            tab.requestLayout();
        }

        // The lesson pager starts hidden but already has an adapter, so its getCount reads
        // quizReport.bookReports right away.
        PagerItemAdapter adapter = new PagerItemAdapter(getChildFragmentManager());
        viewPagerItem.setAdapter(adapter);
        viewPagerItem.setVisibility(View.GONE);
        viewPagerReport.setVisibility(View.VISIBLE);
        tabLayoutService.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Back on the answer sheet, the lesson pager gets a fresh adapter, which resets it
                // to its first page for the next switch to the report tab.
                if (tab.getPosition() == 0) {
                    viewPagerItem.setVisibility(View.GONE);
                    viewPagerReport.setVisibility(View.VISIBLE);
                    viewPagerItem.setOffscreenPageLimit(2);
                    viewPagerItem.setClipToPadding(false);
                    PagerItemAdapter adapter = new PagerItemAdapter(getChildFragmentManager());
                    viewPagerItem.setAdapter(adapter);
                } else if (tab.getPosition() == 1) {
                    viewPagerItem.setVisibility(View.VISIBLE);
                    viewPagerReport.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Same handling as onTabSelected, so tapping the tab that is already selected
                // resets the pagers in the same way.
                if (tab.getPosition() == 0) {
                    viewPagerItem.setVisibility(View.GONE);
                    viewPagerReport.setVisibility(View.VISIBLE);
                    viewPagerItem.setOffscreenPageLimit(2);
                    viewPagerItem.setClipToPadding(false);
                    PagerItemAdapter adapter = new PagerItemAdapter(getChildFragmentManager());
                    viewPagerItem.setAdapter(adapter);
                } else if (tab.getPosition() == 1) {
                    viewPagerItem.setVisibility(View.VISIBLE);
                    viewPagerReport.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports this screen to analytics under the self-exam report name.
        CommonUtils.setCurrentAnalyticsScreen("Self Exam: Report", ReportFragment.class);
    }

    /**
     * One page per book report; page i pairs bookReports.get(i) with chapterReports.get(i), so
     * chapterReports needs at least as many entries as bookReports. For example, 3 book reports
     * give 3 pages, and page 2 combines bookReports.get(2) with chapterReports.get(2).
     */
    private class PagerItemAdapter extends FragmentStatePagerAdapter {

        PagerItemAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mViewModel.quizReport.bookReports.size();
        }

        @Override
        public @NonNull
        Fragment getItem(int position) {
            return LessonReportFragment.newInstance(mViewModel.quizReport.bookReports.get(position), mViewModel.quizReport.chapterReports.get(position));
        }
    }

    /**
     * Holds the quiz and the report derived from it; onCreate fills both fields, not the
     * constructor.
     */
    public static class ReportFragmentViewModel extends AndroidViewModel {
        public Quiz quiz;
        QuizReport quizReport;

        public ReportFragmentViewModel(@NonNull Application application) {
            super(application);
        }
    }
}
