/*
 * Shows video groups as expandable rows, each holding a nested list of its child videos. Only one
 * group counts as selected: it is opened on bind and gets a fresh child adapter, while every other
 * group is collapsed. A click toggles the clicked group, rebuilds its child list and rebinds the
 * previously selected group so that group collapses. A child click is passed on to onItemClick,
 * and the group's marker is tinted with videoColor.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.databinding.ItemVideoServiceDetailType4Binding
import ir.talneto.gajino.model.data.dto.ItemsChild
import ir.talneto.gajino.model.data.dto.ItemsParent
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class VideoServiceDetailTypeFourRecyclerAdapter(
    val context: Context,
    val videoColor: String,
    val onItemClick: (ItemsChild) -> Unit
) :
    ListAdapter<ItemsParent, VideoServiceDetailTypeFourRecyclerAdapter.ViewHolder>(DiffUtil()) {
    /**
     * The position of the open group, or -1 before any group has been clicked.
     */
    var selectedItemPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = ItemVideoServiceDetailType4Binding.inflate(
            LayoutInflater.from(parent.context)
        )
        return ViewHolder(itemBinding)
    }

    private fun initVideoServiceDetailTypeFourChildRecyclerAdapter(
        holder: ViewHolder,
        position: Int
    ) {
        // A new child adapter is created on each call, so the child selection highlight does not
        // carry over when a group is reopened or rebound.
        val videoServiceDetailTypeFourChildRecyclerAdapter =
            VideoServiceDetailTypeFourChildRecyclerAdapter(
                context
            ) {
                it.mediaUrl
                onItemClick.invoke(it)
            }

        holder.binding.childRecyclerview.layoutManager =
            LinearLayoutManager(context)
        holder.binding.childRecyclerview.adapter = videoServiceDetailTypeFourChildRecyclerAdapter
        // Children are shown in ascending order; sortedBy returns a new list, so the group's own
        // list stays unchanged.
        videoServiceDetailTypeFourChildRecyclerAdapter.submitList(getItem(position).items.sortedBy { it.order })
        holder.binding.childRecyclerview.scheduleLayoutAnimation()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This state is local to one bind, so it restarts each time the row is rebound: open for
        // the selected group, collapsed for the others.
        var expand = selectedItemPosition == position

        holder.itemView.setOnClickListener {
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // A first click on a collapsed group opens it and a second click on the same group
            // closes it, but selectedItemPosition still points to that group, so a later rebind
            // opens it again.
            expand = !expand
            initVideoServiceDetailTypeFourChildRecyclerAdapter(holder, clickedPosition)
            val previousItem = selectedItemPosition
            expand(
                expand,
                holder.binding.expandableLayout,
                holder.binding.arrowImg,
            )
            selectedItemPosition = clickedPosition
            // The previous group is rebound so its bind collapses it, because only one group holds
            // the selected position.
            if (previousItem != clickedPosition) {
                notifyItemChanged(previousItem)
            }
        }
        if (selectedItemPosition != position)
            expand(
                false,
                holder.binding.expandableLayout,
                holder.binding.arrowImg
            )
        else {
            expand(
                true,
                holder.binding.expandableLayout,
                holder.binding.arrowImg
            )
            // The child list is filled only for the selected group; collapsed groups keep whatever
            // child adapter their holder last had.
            initVideoServiceDetailTypeFourChildRecyclerAdapter(holder, position)
        }
        holder.bind(getItem(position), position)
    }


    inner class ViewHolder(val binding: ItemVideoServiceDetailType4Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ItemsParent, position: Int) {
            binding.txtTitleSubject.text = "${item.groupItemTitle} "
            // This repeats the open or closed state already applied by expand() above.
            binding.expandableLayout.setExpanded(position == selectedItemPosition)
            // The coloured marker background is rebuilt on every bind, with videoColor converted
            // by UiUtil.formatColor.
            Shadow().setElevation(
                0
            ).setPadding(
                0
            ).setCornerRadius(
                0,
                8,
                8,
                0
            ).setBackgroundColor(UiUtil.formatColor(videoColor))
                .setAsBackgroundOf(binding.chapterImageViewColor)
        }
    }

    /**
     * Each group is assumed to have at least one child, because its identity is read from
     * items[0].
     */
    class DiffUtil : ItemCallback<ItemsParent>() {
        // Groups are identified by the id of their first child
        override fun areItemsTheSame(oldItem: ItemsParent, newItem: ItemsParent): Boolean {
            return oldItem.items[0].id == newItem.items[0].id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: ItemsParent, newItem: ItemsParent): Boolean {
            return oldItem == newItem
        }
    }
}
