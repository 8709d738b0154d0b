/*
 * Shows one exam's budgeting text as a list with one row per line. The exam arrives as a
 * parcelable argument read in onCreate. onCreateView binds the views and then starts the view
 * model, which is asked for the budgeting text by exam id. An empty result shows the empty-state
 * label; otherwise the text is split on newlines and handed to a new adapter that fades in.
 */
package ir.talneto.gajino.ui.onlineexam.budgeting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.onlineexam.detailandbudget.OnlineExamViewModel;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.widget.ProgressLayout;

public class BudgetingFragment extends BaseFragment {
    private BudgetingViewModel mViewModel;
    private OnlineExamViewModel viewModel;
    private Exam exam;

    private TextView title;
    private TextView date;
    private TextView startTime;
    private TextView endTime;
    private TextView professionalQuestion;
    private TextView generalQuestions;
    private TextView txtEmptyState;
    private ProgressLayout progressLayout;
    private RecyclerView rvBudgeting;

    private void initRv(String budgeting) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvBudgeting.setLayoutManager(layoutManager);
        // Splits on the newline character, so "A\nB\nC" becomes three rows. A trailing newline
        // adds no empty row because String.split drops trailing empty strings.
        String[] arrayOfBudgeting = budgeting.split("\\n");

        RecyclerView.Adapter adapter = new BudgetingRecyclerAdapter(getContext(),arrayOfBudgeting);
        // The list starts transparent and animates to full opacity, so each new result fades in.
        rvBudgeting.setAlpha(0f);
        rvBudgeting.setAdapter(adapter);
        rvBudgeting.animate().alpha(1).start();
        adapter.notifyDataSetChanged();
    }

    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(BudgetingViewModel.class);
        // Observed with the view lifecycle owner, so the observer is dropped when the view is
        // destroyed.
        mViewModel.budgeting.observe(getViewLifecycleOwner(), string -> {
            // Both branches set the same progress status, so loading ends whether or not there is
            // text. TextUtils.isEmpty treats null and "" alike.
            if (TextUtils.isEmpty(string)) {
                progressLayout.setStatus(1);
                txtEmptyState.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setStatus(1);
                txtEmptyState.setVisibility(View.GONE);
                initRv(string);
            }
        });
        // Needs the exam from the arguments, and the observer above writes into views that
        // initViews must already have bound.
        mViewModel.getBudgetingByExamId(exam.id);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        RelativeLayout content = view.findViewById(R.id.rl_content);
        TextView textDate = view.findViewById(R.id.txt_exam_date);
        rvBudgeting = view.findViewById(R.id.rv_budgeting);
        progressLayout = view.findViewById(ir.gajino.myket.R.id.progress_layout);
        txtEmptyState = view.findViewById(R.id.txt_empty_state);
        title = view.findViewById(com.mukesh.R.id.title);
        date = view.findViewById(R.id.date);
        title.setText(exam.name);


    }


    public static BudgetingFragment newInstance(Exam exam) {
        BudgetingFragment fragment = new BudgetingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exam", exam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // exam stays null when no arguments were given.
            exam =  getArguments().getParcelable("exam");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budgeting, container, false);
        viewModel = new ViewModelProvider(this).get(OnlineExamViewModel.class);

        // initViews must run before initViewModel, because results go straight into the views it
        // binds.
        initViews(view);
        initViewModel();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Online Exam: Budgeting", BudgetingFragment.class);
    }
}
