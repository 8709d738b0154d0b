/*
 * Shows BookSubject rows with at most one highlighted as selected, and reports a newly chosen
 * subject through onItemClick. onBindViewHolder styles each row from selectedItemPosition via
 * setLayoutPadding, then ViewHolder.bind fills in the numbered title. A click highlights the
 * tapped row at once and stores its position. When that position changed, it also calls
 * onItemClick and rebinds the old row so it loses the highlight. The nested DiffUtil callback
 * decides which rows update when a new list is submitted.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import ir.talneto.gajino.databinding.ItemVideoServiceDetailType1Binding
import ir.talneto.gajino.model.data.dto.BookSubject
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class VideoServiceDetailTypeOneRecyclerAdapter(val context: Context,val onItemClick: (BookSubject) -> Unit) :
    ListAdapter<BookSubject, VideoServiceDetailTypeOneRecyclerAdapter.ViewHolder>(
        DiffUtil()
    ) {
    /**
     * Index of the highlighted row. -1 means none, so every row binds unselected until the first
     * click. The selection is kept by position, not by item id.
     */
    var selectedItemPosition: Int = -1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches are needed because a recycled holder may still carry the highlighted style
        // from another position.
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
            // Read at click time because the position bound earlier can be stale. NO_POSITION
            // means the holder is no longer in the list.
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val previousPosition = selectedItemPosition
            setLayoutPadding(
                true,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                context
            )
            selectedItemPosition = clickedPosition
            // Tapping the already selected row fires no callback. Example: with row 2 selected,
            // tapping row 5 sends item 5 to onItemClick and rebinds row 2 as unselected.
            if (previousPosition != clickedPosition) {
                onItemClick(getItem(clickedPosition))
                notifyItemChanged(previousPosition)
            }
        }
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            ItemVideoServiceDetailType1Binding.inflate(
                LayoutInflater.from(
                    parent.context
                )
            )
        )


    inner class ViewHolder(val binding: ItemVideoServiceDetailType1Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BookSubject, position: Int) {
            // Numbering is one-based: position 0 is shown as topic 1 through the topic_ string
            // resource.
            val string = context.getString(R.string.topic_, position + 1, item.title)
            binding.txtTitleSubject.text = string
        }
    }

    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<BookSubject>() {
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: BookSubject, newItem: BookSubject): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: BookSubject, newItem: BookSubject): Boolean {
            // Items match by id. areContentsTheSame uses BookSubject's equals, so any differing
            // field rebinds the row.
            return oldItem.id == newItem.id
        }
    }
}

// Styles a subject row as selected (highlighted, arrow indented) or unselected
private fun setLayoutPadding(
    selectItem: Boolean,
    layoutCourse: View,
    arrowImg: ImageView,
    txtTitleCourse: TextView,
    context: Context
) {
    if (selectItem) {
        layoutCourse.setBackgroundResource(R.drawable.bg_detail_subject)
        txtTitleCourse.setTextColor(context.resources.getColor(R.color.textPrimary))
        arrowImg.setColorFilter(context.resources.getColor(R.color.textPrimary))
        val arrowParams =
            arrowImg.layoutParams as LinearLayout.LayoutParams
        // setMargins takes pixels, so the arrow gets 30 pixels on each side whatever the screen
        // density.
        arrowParams.setMargins(30, 0, 30, 0)
        arrowImg.layoutParams = arrowParams
    } else {
        layoutCourse.setBackgroundColor(context.resources.getColor(R.color.white))
        txtTitleCourse.setTextColor(context.resources.getColor(R.color.textSecondary))
        arrowImg.setColorFilter(context.resources.getColor(R.color.textSecondary))
        val arrowParams =
            arrowImg.layoutParams as LinearLayout.LayoutParams
        arrowParams.setMargins(0, 0, 0, 0)
        arrowImg.layoutParams = arrowParams
    }
}
