/*
 * Shows a list of LessonPlaning rows, each with a title, a minute count, a short description, a
 * collapsible section holding a nested list of its LessonPlaningItem entries, and an optional
 * check icon. The open or closed state is kept in each entry's expanded flag, so a recycled row is
 * restored on rebind. Tapping the row header flips that flag, redraws the row and reports the
 * position through onExpanded. The nested list is built only when a row is drawn open, and its
 * exam, video and book events are passed up to this adapter's callback properties. Tapping the
 * check icon of an editable row toggles isChecked, clears expanded on every entry and calls
 * onDoneItemListener.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceTodayDetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.planning.LessonPlaning
import ir.talneto.gajino.model.data.entity.planning.LessonPlaningItem

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

class PlanningItemRecyclerAdapter(
    val context: Context,
    val items: ArrayList<LessonPlaning>,
    val onDoneItemListener: (position: Int) -> Unit
) : RecyclerView.Adapter<PlanningItemRecyclerAdapter.ViewHolder>() {

    /**
     * These callbacks default to no-ops, so events fired before a caller assigns them are ignored.
     */
    var onExpanded: (position: Int) -> Unit = {}
    var onStartExam: (item: LessonPlaningItem) -> Unit = {}
    var onShowResultExam: (examId: Long) -> Unit = {}
    var onShowVideo: (item: LessonPlaningItem) -> Unit = {}
    var onShowBook: (item: LessonPlaningItem) -> Unit = {}

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.planning_item, parent, false)
        )
    }


    inner class ViewHolder(val binding: View) : RecyclerView.ViewHolder(binding) {

        /**
         * Applies the state held in item.expanded rather than toggling it. Closed shows the short
         * description and a down arrow, while open hides it, shows the divider line and an up
         * arrow. It runs on every bind because a recycled view still shows the previous row's
         * state.
         */
        private fun expand(item: LessonPlaning, binding: View) {
            if (!item.expanded) {
                binding.findViewById<ExpandableLayout>(R.id.expand_layout).collapse()
                binding.findViewById<AppCompatTextView>(R.id.description_min_txt).visibility = View.VISIBLE
                binding.findViewById<AppCompatImageView>(R.id.line).visibility = View.GONE
                binding.findViewById<AppCompatTextView>(R.id.detail).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_down, 0, 0, 0)
            } else {
                binding.findViewById<ExpandableLayout>(R.id.expand_layout).expand()
                binding.findViewById<AppCompatTextView>(R.id.description_min_txt).visibility = View.GONE
                binding.findViewById<AppCompatImageView>(R.id.line).visibility = View.VISIBLE
                binding.findViewById<AppCompatTextView>(R.id.detail).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline__arrow_up, 0, 0, 0)
                // A new nested adapter is attached each time the row is drawn open, so it always
                // lists the entry's current lessonPlaningItem.
                initRecycler(item)
            }
        }

        private fun initRecycler(item: LessonPlaning) {
            val adapter =
                PlanningDescriptionItemRecyclerAdapter(context, item.lessonPlaningItem).apply {
                    // Each forwarding lambda reads this adapter's property when the event fires,
                    // not when the lambda is built, so callbacks assigned after the nested list
                    // exists are still reached.
                    this.onStartExam = {
                        this@PlanningItemRecyclerAdapter.onStartExam(it)
                    }
                    this.onShowResultExam = {
                        this@PlanningItemRecyclerAdapter.onShowResultExam(it)
                    }
                    this.onShowVideo = {
                        this@PlanningItemRecyclerAdapter.onShowVideo(it)
                    }
                    this.onShowBook = {
                        this@PlanningItemRecyclerAdapter.onShowBook(it)
                    }
                }
            binding.findViewById<RecyclerView>(R.id.planning_lesson_item_list).layoutManager =
                LinearLayoutManager(context)
            binding.findViewById<RecyclerView>(R.id.planning_lesson_item_list).adapter = adapter
        }

        private fun setCheckIcon(value: Boolean) {
            if (value) binding.findViewById<AppCompatImageView>(R.id.check_img).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_check_red_selected_24dp)
            )
            else binding.findViewById<AppCompatImageView>(R.id.check_img)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_planning_select_item_base
                    )
                )
        }


        /**
         * Fills the text views, restores the open or closed state, then sets up the check icon
         * according to isEditable.
         */
        fun bind(item: LessonPlaning, position: Int) {
            binding.findViewById<AppCompatTextView>(R.id.title_txt).text = item.bookTitle
            binding.findViewById<AppCompatTextView>(R.id.time_txt).text =
                context.getString(R.string.x_minute, item.doTime)
            binding.findViewById<AppCompatTextView>(R.id.description_min_txt).text =
                item.description


            expand(item, binding)

            binding.findViewById<RelativeLayout>(R.id.layout_plan_item).setOnClickListener {
                // The flag is flipped on the model before redrawing, so the new state survives
                // scrolling and rebinding.
                item.expanded = !item.expanded
                expand(item, binding)
                onExpanded(position)
            }

            setCheckIcon(item.isChecked)
            // The progress bar is hidden on every bind and is shown only from a check tap until
            // the row is bound again.
            binding.findViewById<ProgressBar>(R.id.done_progress_bar).visibility = View.GONE

            if (!item.isEditable) {
                binding.findViewById<AppCompatImageView>(R.id.check_img).visibility = View.GONE
            } else {
                binding.findViewById<AppCompatImageView>(R.id.check_img).visibility = View.VISIBLE
                binding.findViewById<AppCompatImageView>(R.id.check_img).setOnClickListener {
                    binding.findViewById<ProgressBar>(R.id.done_progress_bar).visibility =
                        View.VISIBLE
                    // isChecked is toggled and the icon redrawn at once. Then every entry's
                    // expanded flag is cleared, and those views change only when they are next
                    // bound, before the listener gets this row's position.
                    item.isChecked = !item.isChecked
                    setCheckIcon(item.isChecked)
                    items.forEach {
                        it.expanded = false
                    }
                    onDoneItemListener(position)
                }
            }
        }
    }

}
