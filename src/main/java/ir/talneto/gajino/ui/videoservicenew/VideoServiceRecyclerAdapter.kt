/*
 * Shows course categories as a RecyclerView list. ListAdapter diffs each submitted list with the
 * nested DiffUtil callback, onCreateViewHolder inflates one category row, and ViewHolder.onBind
 * fills the title, subtitle and banner image from the entity. A click reports the holder's adapter
 * position to onItemClick rather than the entity, so the receiver has to look the item up in the
 * list it submitted.
 */
package ir.talneto.gajino.ui.videoservicenew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.video.CourseCategoryEntity
import ir.talneto.gajino.util.UiUtil

class VideoServiceRecyclerAdapter(
    val onItemClick: (Int) -> Unit
) : ListAdapter<CourseCategoryEntity, VideoServiceRecyclerAdapter.ViewHolder>(DiffUtil()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list that ListAdapter holds after the last submitList diff
        // finished.
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_video_service_category, parent, false)

        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        private val txtMore: TextView = itemView.findViewById(R.id.txtTitle)
        private val txtDescription: TextView = itemView.findViewById(R.id.txtDescription)
        private val imgBackGround: AppCompatImageView = itemView.findViewById(R.id.imgBackGround)

        fun onBind(category: CourseCategoryEntity) {

            txtTitle.text = category.title
            txtDescription.text = category.subTitle

            // The listener is replaced on every bind and reads adapterPosition only when clicked,
            // so a recycled or moved holder reports its current position.
            itemView.setOnClickListener {
                onItemClick(adapterPosition)
            }
            // trim makes a blank or whitespace-only bannerImage count as empty, so such categories
            // show the fixed default banner instead.
            if (category.bannerImage.trim().isEmpty()){
                Picasso.get()
                    .load("https://cdn.example/VideoCourse/categoryBanner/default.jpg")
                    .into(imgBackGround)
            }else{
                Picasso.get()
                    .load(category.bannerImage)
                    .into(imgBackGround)
            }

            // Holders are recycled, so non-last rows must be reset to 0; otherwise a holder that
            // once showed the last row would keep its margin. With 5 items, only position 4 gets
            // 220.
            if (adapterPosition == itemCount - 1)
                UiUtil.setMarginForLastItemOfRecyclerView(itemView, 220)
            else
                UiUtil.setMarginForLastItemOfRecyclerView(itemView, 0)
        }


    }

    /**
     * Rows with the same id keep their view, and equals on CourseCategoryEntity decides whether
     * that row is rebound.
     */
    class DiffUtil : ItemCallback<CourseCategoryEntity>() {
        override fun areItemsTheSame(
            oldItem: CourseCategoryEntity,
            newItem: CourseCategoryEntity
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: CourseCategoryEntity,
            newItem: CourseCategoryEntity
        ): Boolean {
            return oldItem == newItem
        }

    }


}
