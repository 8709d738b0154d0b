/*
 * Lists one book's exam results by chapter. Each row shows the book and chapter title, the
 * percentage, and the counts of right, wrong and unanswered questions, filled into string
 * resources. The detail link passes the chapter title, the chapter id widened to Long, and the
 * exam date to onShowDetail. The caller assigns that callback; by default it does nothing.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.planning.ExamChapterPercentResult
import java.util.ArrayList

class PlanningEducationStatusOverallPercentageAdapter(
    val context: Context,
    val items: ArrayList<ExamChapterPercentResult>,
    val selectedBookName: String

) : RecyclerView.Adapter<PlanningEducationStatusOverallPercentageAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with parent.context, while the constructor's context is used only for reading
        // string resources.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_planning_educational_status_overall_percentage, parent, false)

        return ViewHolder(view)
    }


    /**
     * Read when a click happens, not when the row is bound, so assigning a new callback later
     * still applies to rows already on screen.
     */
    var onShowDetail: ((String, Long, String) -> Unit) = {
        chapterTitle, chapterId, examDate ->

    }

    inner class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {


        fun bind(item: ExamChapterPercentResult) {


            itemView.findViewById<AppCompatTextView>(R.id.exam_book_txt).text = "$selectedBookName / ${item.chapterTitle}"
            itemView.findViewById<AppCompatTextView>(R.id.percent_txt).text = "${item.percentage}%"

            // Each count is passed as a format argument to its string resource.
            itemView.findViewById<AppCompatTextView>(R.id.right_answer_txt).text = context.getString(R.string.x_right, item.trueAnswerCount)

            itemView.findViewById<AppCompatTextView>(R.id.mistake_answer_txt).text = context.getString(R.string.x_wrong, item.falseAnswerCount)

            itemView.findViewById<AppCompatTextView>(R.id.no_answer_txt).text = context.getString(R.string.x_not_answer, item.noAnswerCount)

            itemView.findViewById<AppCompatTextView>(R.id.show_detail_txt).setOnClickListener {

                // chapterId is converted to Long to fit the callback's signature.
                onShowDetail.invoke(item.chapterTitle, item.chapterId.toLong(), item.examDate)

            }


        }


    }


}
