/*
 * Shows a group's child videos as a single-selection list in which the chosen row is highlighted.
 * Each row shows a title and a duration in minutes. The adapter keeps the selected position itself
 * and restyles rows through setLayoutPadding, both when a row is bound and straight away when it
 * is clicked. A click on a new row passes that item to onItemClick and rebinds the previously
 * selected row so it loses its highlight.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemVideoServiceDetailType4ChildBinding
import ir.talneto.gajino.model.data.dto.ItemsChild

class VideoServiceDetailTypeFourChildRecyclerAdapter(
    val context: Context, val onItemClick: (ItemsChild) -> Unit
) :
    ListAdapter<ItemsChild, VideoServiceDetailTypeFourChildRecyclerAdapter.ViewHolder>(DiffUtil()) {
    /**
     * Holds the adapter position of the highlighted row, or -1 when nothing has been picked yet;
     * only a click changes it.
     */
    var selectedItemPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = ItemVideoServiceDetailType4ChildBinding.inflate(
            LayoutInflater.from(parent.context)
        )
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Styling is chosen on every bind because holders are recycled, so a reused holder must be
        // reset to unselected unless its position is the selected one.
        if (selectedItemPosition != position) {
            setLayoutPadding(
                false,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                holder.binding.videoTime,
                context
            )
        } else {
            setLayoutPadding(
                true,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                holder.binding.videoTime,
                context
            )
        }
        holder.itemView.setOnClickListener {
            // The position is read when the click happens rather than taken from the bind, since
            // the row may have moved; NO_POSITION means the row has no current place in the list,
            // so the click is ignored.
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val previousItem = selectedItemPosition

            // The clicked row is highlighted at once instead of waiting for a rebind.
            setLayoutPadding(
                true,
                holder.binding.layoutSubject,
                holder.binding.arrowImg,
                holder.binding.txtTitleSubject,
                holder.binding.videoTime,
                context
            )
            selectedItemPosition = clickedPosition
            // A repeat click on the selected row does nothing further; for example, with row 2
            // selected, a click on row 5 sends item 5 to the callback and rebinds row 2 in the
            // unselected style.
            if (previousItem != clickedPosition) {
                onItemClick.invoke(getItem(clickedPosition))
                notifyItemChanged(previousItem)
            }
        }

        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(val binding: ItemVideoServiceDetailType4ChildBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The duration is divided as an integer, so 119 seconds shows as 1 minute.
         */
        fun bind(item: ItemsChild, position: Int) {
            binding.txtTitleSubject.text = "${item.title} "
            // Duration is in seconds; shown in whole minutes
            binding.videoTime.text =
                context.getString(R.string.x_minute, item.duration / 60)

        }
    }

    /**
     * Rows count as the same item when their ids match, and their contents are unchanged when the
     * objects are equal under ==.
     */
    class DiffUtil : ItemCallback<ItemsChild>() {

        override fun areItemsTheSame(oldItem: ItemsChild, newItem: ItemsChild): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: ItemsChild, newItem: ItemsChild): Boolean {
            return oldItem == newItem
        }
    }
}
