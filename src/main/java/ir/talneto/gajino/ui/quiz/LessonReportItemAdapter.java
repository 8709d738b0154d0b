/*
 * Binds each QuestionReport to item_question_report, the same row layout the exam overview uses,
 * and writes the three counts as plain numbers. The list passed in is stored as is, so changes the
 * caller makes to it show only after a notify call.
 */
package ir.talneto.gajino.ui.quiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.QuestionReport;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per chapter of a book report: the chapter title and its correct, wrong and unanswered
 * counts.
 */
public class LessonReportItemAdapter extends RecyclerView.Adapter<LessonReportItemAdapter.ViewHolder> {

    private final List<QuestionReport> reports;

    public LessonReportItemAdapter(List<QuestionReport> reports) {
        // A null list becomes an empty one, so getItemCount returns 0 and onBindViewHolder is
        // never called.
        this.reports = reports != null ? reports : new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuestionReport report = reports.get(position);
        holder.title.setText(report.title);
        // The count is converted to text because setText with an int argument looks up a string
        // resource instead.
        holder.correct.setText(String.valueOf(report.getCorrectAnsweredCount()));
        holder.wrong.setText(String.valueOf(report.getWrongAnsweredCount()));
        holder.notAnswered.setText(String.valueOf(report.getNotAnsweredCount()));
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * The four views are looked up once per inflated row, so binding does no view searches.
     */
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
