/*
 * Lists passed to submitList are diffed with ExamDiff, so only changed rows rebind. Each row shows
 * the exam's name and formatted date beside a strip of one fixed colour. A tap passes the exam at
 * the row's current position to onItemClick.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.util.Shadow

/**
 * Exams whose solution videos can be watched: name and date per row; a tap passes the exam on.
 */
class VideoServiceCategoryTypeThreeRecyclerAdapter(
    val context: Context,
    val onItemClick: (Exam) -> Unit
) : ListAdapter<Exam, VideoServiceCategoryTypeThreeRecyclerAdapter.ViewHolder>(ExamDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_service_category_type3, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.txtTitle)
        private val description: TextView = itemView.findViewById(R.id.txtDescription)
        private val colorView: View = itemView.findViewById(R.id.chapter_image_view)

        fun bind(exam: Exam) {
            title.text = exam.name
            description.text = exam.formattedHappeningFromDate
            // The strip has the same colour for every row, whatever the exam.
            Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(context, R.color.Razzmatazz)
                .setAsBackgroundOf(colorView)
            itemView.setOnClickListener {
                // The position is read at tap time rather than captured in bind, so a row moved by
                // a later list update still passes its current exam. NO_POSITION, e.g. during
                // removal, is ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position))
            }
        }
    }

    class ExamDiff : ItemCallback<Exam>() {
        /**
         * Exams match by id. Contents compare only name and date, so changes to other fields do
         * not rebind a row.
         */
        override fun areItemsTheSame(oldItem: Exam, newItem: Exam): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Exam, newItem: Exam): Boolean =
            oldItem.name == newItem.name && oldItem.formattedHappeningFromDate == newItem.formattedHappeningFromDate
    }
}
