/*
 * Binds a list of LessonPlaningItem into planning_description_item rows. Each row shows a
 * description and an optional title, and its itemType decides which action controls are visible:
 * book, video, start exam or exam result. Clicks on those controls go to four public lambda
 * properties. The lambdas default to no-ops, so the host must assign them for taps to do anything.
 * The list is held by reference and read at count and bind time.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceTodayDetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.planning.LessonPlaningItem

import java.util.ArrayList

class PlanningDescriptionItemRecyclerAdapter(
    val context: Context,
    val items: ArrayList<LessonPlaningItem>
) :
    RecyclerView.Adapter<PlanningDescriptionItemRecyclerAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        // This reflects the list's size at call time, so callers that change items must notify the
        // adapter.
        return items.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.planning_description_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Listeners read these properties when a tap happens, so reassigning a callback after rows are
     * bound still takes effect.
     */
    var onStartExam: (LessonPlaningItem) -> Unit={}
    /**
     * Unlike the other callbacks, this one receives the item's settingId rather than the item
     * itself.
     */
    var onShowResultExam: (Long) -> Unit={}
    var onShowVideo: (LessonPlaningItem) -> Unit={}
    var onShowBook: (LessonPlaningItem) -> Unit={}
    /**
     * The holder is inner so its click listeners can reach the adapter's callback properties. The
     * field named binding is a plain View, and each lookup is a findViewById call on it.
     */
    inner class ViewHolder(val binding: View) : RecyclerView.ViewHolder(binding) {

        /**
         * GONE, unlike INVISIBLE, also removes the control's space from the row layout.
         */
        private fun showBook(value: Boolean) {
            if (value) {
                binding.findViewById<RelativeLayout>(R.id.show_Book_btn).visibility = View.VISIBLE
            } else {
                binding.findViewById<RelativeLayout>(R.id.show_Book_btn).visibility = View.GONE
            }
        }

        private fun showResultExam(value: Boolean) {
            if (value) {
                binding.findViewById<AppCompatButton>(R.id.show_result_exam_btn).visibility = View.VISIBLE
            } else {
                binding.findViewById<AppCompatButton>(R.id.show_result_exam_btn).visibility = View.GONE
            }
        }

        private fun showStartExam(value: Boolean) {
            if (value) {
                binding.findViewById<AppCompatButton>(R.id.start_exam_btn).visibility = View.VISIBLE
            } else {
                binding.findViewById<AppCompatButton>(R.id.start_exam_btn).visibility = View.GONE
            }
        }

        private fun showVideo(value: Boolean) {
            if (value) {
                binding.findViewById<RelativeLayout>(R.id.show_video_btn).visibility = View.VISIBLE
            } else {
                binding.findViewById<RelativeLayout>(R.id.show_video_btn).visibility = View.GONE
            }
        }

        /**
         * Rows are recycled, so every branch sets each control's visibility explicitly. Otherwise
         * a row last bound to a video item would keep showing its video button.
         */
        fun bind(item: LessonPlaningItem, position: Int) {

            binding.findViewById<AppCompatTextView>(R.id.description_txt).setText(item.description)
            binding.findViewById<AppCompatTextView>(R.id.title_txt).setText(item.title)
            // When the title is null or empty, the title view is hidden, so the row leaves no
            // blank line.
            if (item.title.isNullOrEmpty()) {
                binding.findViewById<AppCompatTextView>(R.id.title_txt).visibility = View.GONE
            } else {
                binding.findViewById<AppCompatTextView>(R.id.title_txt).visibility = View.VISIBLE
            }
            // Types 1 and 2 both show only the book control, and type 3 shows only video. For any
            // other type, no branch runs and the controls keep the visibility from the row's
            // previous binding.
            when (item.itemType) {
                1 -> {
                    showBook(true)
                    showVideo(false)
                    showStartExam(false)
                    showResultExam(false)
                }
                2 -> {
                    showBook(true)
                    showVideo(false)
                    showStartExam(false)
                    showResultExam(false)
                }
                3 -> {
                    showBook(false)
                    showVideo(true)
                    showStartExam(false)
                    showResultExam(false)
                }
                4 -> {
                    showBook(false)
                    showVideo(false)
                    // For example, itemType 4 with hasResult false shows only the start-exam
                    // button; with hasResult true, it shows only the result button.
                    if (item.hasResult) {
                        showStartExam(false)
                        showResultExam(true)
                    } else {
                        showStartExam(true)
                        showResultExam(false)
                    }
                }
            }


            // Listeners are replaced on every bind so that a recycled row reports its current
            // item. Listeners are also set on hidden controls, but GONE views receive no taps.
            binding.findViewById<RelativeLayout>(R.id.show_Book_btn).setOnClickListener {
                onShowBook(item)
            }
            binding.findViewById<RelativeLayout>(R.id.show_video_btn).setOnClickListener {
                onShowVideo(item)
            }
            binding.findViewById<AppCompatButton>(R.id.start_exam_btn).setOnClickListener {
                onStartExam(item)
            }
            binding.findViewById<AppCompatButton>(R.id.show_result_exam_btn).setOnClickListener {
                onShowResultExam(item.settingId)
            }

        }

    }
}
