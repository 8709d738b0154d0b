/*
 * Lists OnlineExamVideoDTO entries by title, keeps at most one row highlighted as selected, and
 * reports a newly chosen video through onItemClick. Each bind restyles its row from
 * selectedItemPosition using this file's private setLayoutPadding, then sets the title text. A
 * click highlights the tapped row immediately and records its position. Only when that position
 * changed does it call onItemClick and rebind the previous row to clear its highlight. Rows are
 * matched by examMediaId when a new list is submitted.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import ir.talneto.gajino.databinding.ItemVideoServiceDetailType3Binding
import ir.talneto.gajino.model.data.dto.OnlineExamVideoDTO
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class VideoServiceDetailTypeThreeRecyclerAdapter(
    val context: Context,
    val onItemClick: (OnlineExamVideoDTO) -> Unit
) :
    ListAdapter<OnlineExamVideoDTO, VideoServiceDetailTypeThreeRecyclerAdapter.ViewHolder>(
        DiffUtil()
    ) {
    /**
     * Stays -1 until the first click, so no row starts highlighted. It holds an index, so after a
     * new list is submitted the highlight stays on the same index.
     */
    var selectedItemPosition: Int = -1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The unselected branch resets recycled views that were last styled as the highlighted
        // row.
        if (selectedItemPosition != position) {
            setLayoutPadding(
                false,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                context
            )
        } else {
            setLayoutPadding(
                true,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                context
            )
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, since the holder may have moved
            // since binding. A click during removal yields NO_POSITION and is ignored.
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val previousPosition = selectedItemPosition
            // The tapped row is styled directly without waiting for a rebind. The old row is
            // restyled only through notifyItemChanged below.
            setLayoutPadding(
                true,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                context
            )
            selectedItemPosition = clickedPosition
            // Re-tapping the selected row skips the callback. Example: with row 0 selected,
            // tapping row 3 sends item 3 to onItemClick and rebinds row 0 as unselected.
            if (previousPosition != clickedPosition) {
                onItemClick(getItem(clickedPosition))
                notifyItemChanged(previousPosition)
            }
        }
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            ItemVideoServiceDetailType3Binding.inflate(
                LayoutInflater.from(
                    parent.context
                )
            )
        )


    inner class ViewHolder(val binding: ItemVideoServiceDetailType3Binding) :
        RecyclerView.ViewHolder(binding.root) {
        // Position is unused here. The text is just the title plus a trailing space, with no
        // numbering.
        fun bind(item: OnlineExamVideoDTO, position: Int) {
            binding.txtTitleSubject.text = "${item.examMediaTitle} "
        }
    }

    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<OnlineExamVideoDTO>() {
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: OnlineExamVideoDTO,
            newItem: OnlineExamVideoDTO
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: OnlineExamVideoDTO,
            newItem: OnlineExamVideoDTO
        ): Boolean {
            // Identity is examMediaId. Contents use the DTO's equals, so a change in any other
            // field triggers a rebind.
            return oldItem.examMediaId == newItem.examMediaId
        }
    }
}

// Styles a subject row as selected (highlighted, arrow indented) or unselected
private fun setLayoutPadding(
    selectItem: Boolean,
    layoutSubject: View,
    arrowImg: ImageView,
    txtTitleSubject: TextView,
    context: Context
) {
    if (selectItem) {
        layoutSubject.setBackgroundResource(R.drawable.bg_detail_subject)
        txtTitleSubject.setTextColor(context.resources.getColor(R.color.textPrimary))
        arrowImg.setColorFilter(context.resources.getColor(R.color.textPrimary))
        val arrowParams =
            arrowImg.layoutParams as LinearLayout.LayoutParams
        // Selected rows get 24 pixels on each side of the arrow. The else branch sets these back
        // to zero for unselected rows.
        arrowParams.setMargins(24, 0, 24, 0)
        arrowImg.layoutParams = arrowParams
    } else {
        layoutSubject.setBackgroundColor(context.resources.getColor(R.color.white))
        txtTitleSubject.setTextColor(context.resources.getColor(R.color.textSecondary))
        arrowImg.setColorFilter(context.resources.getColor(R.color.textSecondary))
        val arrowParams =
            arrowImg.layoutParams as LinearLayout.LayoutParams
        arrowParams.setMargins(0, 0, 0, 0)
        arrowImg.layoutParams = arrowParams
    }
}
