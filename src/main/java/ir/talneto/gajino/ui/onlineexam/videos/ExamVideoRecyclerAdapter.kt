/*
 * Shows online exam videos in a RecyclerView, marks one row as playing and publishes row clicks as
 * a stream. submitList replaces the items by diffing against a snapshot. Each click stores the
 * chosen entity and its position, which binding reads to place the playing label.
 */
package ir.talneto.gajino.ui.onlineexam.videos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemOnlineexamVideoBinding
import ir.talneto.gajino.model.data.entity.video.OnlineExamVideoEntity

class ExamVideoRecyclerAdapter : RecyclerView.Adapter<ExamVideoRecyclerAdapter.VideoViewHolder>() {
    /**
     * Emits each newly chosen entity and holds no past value, so late subscribers miss earlier
     * clicks.
     */
    private val onRootClickSubject = PublishSubject.create<OnlineExamVideoEntity>()
    var lastClickedItem : OnlineExamVideoEntity? = null
    var lastClickedItemPosition : Int = -1
    val rootClickEvent : Observable<OnlineExamVideoEntity> = onRootClickSubject
    val data : ArrayList<OnlineExamVideoEntity>? = ArrayList()

    fun getItem(position: Int) = data?.get(position)


    override fun getItemCount(): Int = data?.size ?: 0

    fun submitList(toBeAdded : List<OnlineExamVideoEntity>?){
        // snapshot of the current items, used as the old list for the diff
        val list = data?.toMutableList()
        data?.clear()
        data?.addAll(toBeAdded!!)

        // The refreshed data is the new list and the snapshot is the old one, which matches
        // ExamVideoDiffUtil's argument order.
        val diffResult = DiffUtil.calculateDiff(ExamVideoDiffUtil(data!!, list as ArrayList<OnlineExamVideoEntity>))
        // Finds the playing entity again by equality in the new items, so its label follows it
        // after reordering. The position becomes -1 when the entity is gone.
        lastClickedItemPosition = lastClickedItem?.let { data.indexOf(it) } ?: -1
        diffResult.dispatchUpdatesTo(this)
    }
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {holder.bind(getItem(position))

        // Views are recycled, so every bind sets the label's visibility explicitly.
        if (lastClickedItemPosition != -1 && lastClickedItemPosition == position){
            holder.binding.playingTv.visibility = View.VISIBLE
        }else{
            holder.binding.playingTv.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val binding: ItemOnlineexamVideoBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_onlineexam_video, parent, false)
        return VideoViewHolder(binding)
    }

    inner class VideoViewHolder(val binding : ItemOnlineexamVideoBinding) : RecyclerView.ViewHolder(binding.root){
        fun bind(item : OnlineExamVideoEntity?){
            binding.entity = item
            binding.root.setOnClickListener {
               val clicked = getItem(adapterPosition)
                // Clicking the row already marked as playing emits nothing.
                if ((clicked != null && lastClickedItem == null) || (lastClickedItem != clicked)) {
                    onRootClickSubject.onNext(clicked!!)
                    lastClickedItem = clicked

                    // Keeps the previous position so that both rows rebind: the old row hides its
                    // label and the new row shows it.
                    val t = lastClickedItemPosition
                    lastClickedItemPosition = adapterPosition


                    notifyItemChanged(t)
                    notifyItemChanged(lastClickedItemPosition)
                }
            }
        }
    }
}
