/*
 * Lists per-question reports for a quiz in a vertical RecyclerView, in either overview or
 * answer-sheet mode, both read from the fragment arguments in onCreate. The mode sets the toolbar
 * title and whether the finish button shows. In overview mode that button pops the back stack and
 * then tells the QuizFragment found by tag to save and finish the exam.
 */
package ir.talneto.gajino.ui.quiz.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.QuestionReport;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.quiz.QuizFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.widget.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class ExamOverviewFragment extends BaseFragment {

    /**
     * Distinct codes compared in the switch and with ==; MODE starts as overview, but onCreate
     * overwrites it from the arguments.
     */
    public static final int MODE_OVERVIEW = 7293;
    public static final int MODE_ANSWER_SHEET = 9823;
    private int MODE = MODE_OVERVIEW;
    private RecyclerView examOverviewRecyclerView;
    private Button finishExamButton;

    private List<QuestionReport> lessonReports;

    /**
     * Must run after examOverviewRecyclerView is found and after onCreate has read MODE and
     * lessonReports, since the adapter is built from both.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        examOverviewRecyclerView.setLayoutManager(layoutManager);
        OverviewRecyclerAdapter adapter = new OverviewRecyclerAdapter(getActivity(), MODE, lessonReports);
        examOverviewRecyclerView.setAdapter(adapter);
    }

    /**
     * The mode should be one of the MODE_ constants; the list goes into the bundle as a
     * Serializable, which ArrayList implements.
     */
    public static ExamOverviewFragment newInstance(int mode, ArrayList<QuestionReport> lessonReports) {
        ExamOverviewFragment fragment = new ExamOverviewFragment();
        Bundle args = new Bundle();
        args.putInt("extra_key_mode", mode);
        args.putSerializable("LessonReports", lessonReports);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, and 0 matches neither mode, so no title is
            // set and the finish button stays hidden.
            MODE = getArguments().getInt("extra_key_mode");
            // Unchecked cast back to the list that newInstance stored.
            lessonReports = (List<QuestionReport>) getArguments().getSerializable("LessonReports");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_overview, container, false);
        ToolBar toolbar = view.findViewById(ir.gajino.myket.R.id.toolbar);
        examOverviewRecyclerView = view.findViewById(R.id.exam_over_view_recyclerview);
        finishExamButton = view.findViewById(R.id.button);
        toolbar.addRightButton(R.drawable.ic_back, v -> requireActivity().onBackPressed());
        switch (MODE) {
            case MODE_OVERVIEW:
                toolbar.setTitle(getString(R.string.quiz_overview));
                break;
            case MODE_ANSWER_SHEET:
                toolbar.setTitle(getString(R.string.answersheet_overview));
                break;
        }
        // Only overview mode offers finishing the exam; answer-sheet mode hides the button.
        finishExamButton.setVisibility(MODE == MODE_OVERVIEW ? View.VISIBLE : View.GONE);
        new Shadow().setCornerRadius(30).setBackgroundColor(getContext(), R.color.Razzmatazz).setAsBackgroundOf(finishExamButton);

        finishExamButton.setOnClickListener(v -> {
            // Looked up by the "QuizFragment" tag in the activity's fragment manager; if no such
            // fragment exists, the click does nothing.
            QuizFragment quizFragment = (QuizFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("QuizFragment");
            if (quizFragment != null) {
                // popBackStack is asynchronous, so the save is posted to run 200 ms later instead
                // of inside this click.
                getActivity().getSupportFragmentManager().popBackStack();
                finishExamButton.postDelayed(() -> {
                    quizFragment.saveExamAndFinish();
                }, 200);
            }

        });
        initRecyclerView();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports this screen to analytics under the self-exam overview name.
        CommonUtils.setCurrentAnalyticsScreen("Self Exam: ExamOverview", ExamOverviewFragment.class);
    }
}
