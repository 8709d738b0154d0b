/*
 * Adapts a list of per-exam results for one chapter into rows. Each row shows the exam date
 * converted from Gregorian to Jalali, the total percentage and the counts of unanswered, correct
 * and wrong answers. Exactly one row index is highlighted at a time. Tapping a row moves the
 * highlight and reports the position through onSelectItem. The answer-sheet link opens the exam
 * report fragment through MainActivity, so the context passed in must be a MainActivity.
 */
package ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.planning.ExamDetailByChapterResult
import ir.talneto.gajino.ui.planningservice.planningserviceexamreport.PlanningServiceExamReportFragment
import ir.talneto.gajino.util.PersianCalendar

class PlanningExamDetailRecyclerAdapter(
    val context: Context,
    val items: List<ExamDetailByChapterResult>,
    val chapterId: Int
) : RecyclerView.Adapter<PlanningExamDetailRecyclerAdapter.ViewHolder>() {

    /**
     * Defaults to a no-op. A row tap calls it after the highlight has already moved to that row.
     */
    var onSelectItem: (Int) -> Unit = {_ -> }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Starts on the first row. The value is not checked against the item count.
     */
    private var selectedItem = 0

    fun selected(position: Int) {
        selectedItem = position
        // Rebinds every row, so the old highlight is cleared and the new one drawn in a single
        // pass.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_planning_exam_detail,
                parent,
                false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ExamDetailByChapterResult, position: Int) {

            // Date part of createDate, read as month, day, year
            val date = item.createDate.split(' ')[0].split('-')

            // The month is passed zero-based and 1 is added back to the returned month when
            // displayed. For example, "03-15-2021 10:00" becomes the call gregorianToJalali(2021,
            // 2, 15).
            val persianDate = PersianCalendar.gregorianToJalali(
                date[2].toInt(),
                date[0].toInt() - 1,
                date[1].toInt()
            )


            itemView.findViewById<AppCompatTextView>(R.id.exam_date_txt).text =
                "${persianDate[0]}/${persianDate[1] + 1}/${persianDate[2]}"

            itemView.findViewById<AppCompatTextView>(R.id.percent_txt).text = "${item.examTotalPercentage}%"
            itemView.findViewById<AppCompatTextView>(R.id.no_answer_txt).text = item.countNoResponseAnswers.toString()
            itemView.findViewById<AppCompatTextView>(R.id.right_answer_txt).text = item.countTrueAnswers.toString()
            itemView.findViewById<AppCompatTextView>(R.id.mistake_answer_txt).text = item.countFalseAnswers.toString()

            // Both branches set the background because recycled views would otherwise keep a stale
            // highlight.
            if (selectedItem == position)
                itemView.background = ContextCompat.getDrawable(context, R.drawable.planning_service_selected_box)
            else
                itemView.background = ContextCompat.getDrawable(context, R.drawable.planning_service_box)

            itemView.findViewById<AppCompatTextView>(R.id.show_answer_sheet_txt).setOnClickListener {
                (context as MainActivity).pushFullFragment(
                    PlanningServiceExamReportFragment.newInstance(
                        item.settingId,chapterId
                    ), PlanningServiceExamReportFragment::class.java.simpleName
                )
            }

            itemView.findViewById<ConstraintLayout>(R.id.exam_layout).setOnClickListener {
                    // Uses the position captured when the row was bound. It stays correct because
                    // every selection rebinds all rows.
                    selected(position)
                onSelectItem(position)
            }
        }
    }

}
