/*
 * Uses the item_question_report row and the same ViewHolder shape as the chapter report adapter.
 * On each bind, mode decides what the second and third columns mean. mode is compared only with
 * ExamOverviewFragment.MODE_ANSWER_SHEET, so any other value takes the in-exam branch. The report
 * list is kept as passed, with null replaced by an empty list.
 */
package ir.talneto.gajino.ui.quiz.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.QuestionReport;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per book of the exam. While the exam runs (MODE_OVERVIEW) a row shows how many questions
 * are answered and how many are left, without telling right from wrong; on the answer sheet it
 * shows the correct, wrong and unanswered counts.
 */
public class OverviewRecyclerAdapter extends RecyclerView.Adapter<OverviewRecyclerAdapter.ViewHolder> {

    private final FragmentActivity activity;
    private final int mode;
    private final List<QuestionReport> reports;

    public OverviewRecyclerAdapter(@Nullable FragmentActivity activity, int mode, List<QuestionReport> reports) {
        this.activity = activity;
        this.mode = mode;
        this.reports = reports != null ? reports : new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The activity may be null, in which case the parent's context inflates the row.
        LayoutInflater inflater = LayoutInflater.from(activity != null ? activity : parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_question_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuestionReport report = reports.get(position);
        holder.title.setText(report.title);
        if (mode == ExamOverviewFragment.MODE_ANSWER_SHEET) {
            holder.correct.setText(String.valueOf(report.getCorrectAnsweredCount()));
            holder.wrong.setVisibility(View.VISIBLE);
            holder.wrong.setText(String.valueOf(report.getWrongAnsweredCount()));
        } else {
            // During the exam the correct column carries the answered total. For example, 3
            // correct and 2 wrong show as 5, and the wrong column is hidden.
            int answered = report.getCorrectAnsweredCount() + report.getWrongAnsweredCount();
            holder.correct.setText(String.valueOf(answered));
            holder.wrong.setVisibility(View.GONE);
        }
        // Written outside the branch because the unanswered count appears the same way in both
        // modes.
        holder.notAnswered.setText(String.valueOf(report.getNotAnsweredCount()));
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView correct;
        final TextView wrong;
        final TextView notAnswered;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.report_title);
            correct = itemView.findViewById(R.id.report_correct);
            wrong = itemView.findViewById(R.id.report_wrong);
            notAnswered = itemView.findViewById(R.id.report_not_answered);
        }
    }
}
