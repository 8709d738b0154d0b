package ir.talneto.gajino.ui.planningservice.planningserviceexamreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.planning.ExamResultChart

/** One row per chapter of the exam: right, wrong and unanswered counts and the right share. */
class PlanningChapterReportRecyclerAdapter(
    private val items: ArrayList<ExamResultChart>
) : RecyclerView.Adapter<PlanningChapterReportRecyclerAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_planning_chapter_report, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: AppCompatTextView = itemView.findViewById(R.id.chapter_title_txt)
        private val right: AppCompatTextView = itemView.findViewById(R.id.right_answer_txt)
        private val wrong: AppCompatTextView = itemView.findViewById(R.id.mistake_answer_txt)
        private val blank: AppCompatTextView = itemView.findViewById(R.id.no_answer_txt)
        private val percent: AppCompatTextView = itemView.findViewById(R.id.percent_txt)
        private val bar: ProgressBar = itemView.findViewById(R.id.percent_bar)

        fun bind(item: ExamResultChart, position: Int) {
            val context = itemView.context
            title.text = context.getString(R.string.planning_chapter_x, position + 1)
            right.text = context.getString(R.string.x_right, item.trueAnswerCount)
            wrong.text = context.getString(R.string.x_wrong, item.falseAnswerCount)
            blank.text = context.getString(R.string.x_not_answer, item.noAnswerCount)
            val total = item.trueAnswerCount + item.falseAnswerCount + item.noAnswerCount
            val rightPercent = if (total == 0) 0 else item.trueAnswerCount * 100 / total
            percent.text = "$rightPercent%"
            bar.progress = rightPercent
        }
    }
}
