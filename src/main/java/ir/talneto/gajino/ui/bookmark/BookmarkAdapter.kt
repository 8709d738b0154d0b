/*
 * Shows chapters as bookmark rows through a ListAdapter, using the nested callback to diff lists
 * by id and then by equality. Each row shows the chapter title, reports its current adapter
 * position when clicked, and puts a rounded, colored Shadow background behind its image view.
 */
package ir.talneto.gajino.ui.bookmark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Chapter
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class BookmarkAdapter constructor(
    val onItemClick: (Int) -> Unit,
) : ListAdapter<Chapter, BookmarkAdapter.ViewHolder>(DiffUtil()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false)
    )

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rootLayout: FrameLayout = itemView.findViewById(R.id.root_layout)
        private val txtTitle: TextView = itemView.findViewById(ir.gajino.myket.R.id.txtTitle)
        private val txtDescription: TextView = itemView.findViewById(ir.gajino.myket.R.id.txtDescription)
        private val chapterImageView: AppCompatImageView = itemView.findViewById(R.id.chapter_image_view)

        fun onBind(chapter: Chapter) {
            // Every row uses the same fixed color.
            val backgroundColor = UiUtil.formatColor("#EC0067")
            txtTitle.text = chapter.title

            itemView.setOnClickListener {
                // The position is read when the click happens, not when the row is bound, so it
                // follows later moves. If the row has already been removed, it can be
                // RecyclerView.NO_POSITION (-1).
                onItemClick(adapterPosition)
            }

            // The background is built again on every bind, including for recycled rows.
            Shadow()
                .setElevation(0)
                .setPadding(0)
                .setCornerRadius(0,8,8,0)
                .setBackgroundColor(backgroundColor)
                .setAsBackgroundOf(chapterImageView)
        }
    }

    /**
     * The class is named DiffUtil, which hides the androidx class of the same name, so the parent
     * type must be written with its full package.
     */
    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<Chapter>() {
        override fun areItemsTheSame(oldItem: Chapter, newItem: Chapter) =
            oldItem.id == newItem.id

        /**
         * Relies on Chapter's equals; any difference it detects causes the row to be bound again.
         */
        override fun areContentsTheSame(oldItem: Chapter, newItem: Chapter) = oldItem == newItem
    }
}
