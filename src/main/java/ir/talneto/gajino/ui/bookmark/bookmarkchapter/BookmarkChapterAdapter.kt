/*
 * Shows one book's bookmarks in a RecyclerView, where each row holds a title, pageTitle followed
 * by the page number, and a bookmark icon. ListAdapter diffs each submitted list on a background
 * thread with DiffUtil. It matches rows by id and redraws only the rows whose content changed. Row
 * taps and icon taps go out through SetOnItemClickListener as adapter positions.
 */
package ir.talneto.gajino.ui.bookmark.bookmarkchapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.BookmarkList

class BookmarkChapterAdapter(
    val pageTitle: String,
    var onItemClick: SetOnItemClickListener
) : ListAdapter<BookmarkList.BookmarkModel, BookmarkChapterAdapter.ViewHolder>(
    BookmarkChapterAdapter.DiffUtil()
) {
    /**
     * Copied from onItemClick on every bind, and reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: SetOnItemClickListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtTitle: TextView = itemView.findViewById(ir.gajino.myket.R.id.txtTitle)
        private val imgBookMark: ImageView = itemView.findViewById(ir.gajino.myket.R.id.imgBookMark)
        private val txtDescription: TextView = itemView.findViewById(ir.gajino.myket.R.id.txtDescription)

        fun onBind(chapter: BookmarkList.BookmarkModel) {
            txtTitle.text = chapter.title
            // With pageTitle "Page" and pageNumber 12, this line shows "Page 12".
            txtDescription.text = "${pageTitle} ${chapter.pageNumber}"
            itemView.setOnClickListener {
                // The position is NO_POSITION while a row is being removed or a layout is pending,
                // and such taps are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.setOnItemClickListener(adapterPosition)
            }
            imgBookMark.setOnClickListener{
                if (adapterPosition != RecyclerView.NO_POSITION) listener.setOnBookmarkClickListener(adapterPosition)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(getItem(position))
        // This is set after onBind, which works because the click lambdas read listener only when
        // a row is tapped, and a row must be bound before it can be tapped.
        listener = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_chapter, parent, false)
        return ViewHolder(view)
    }

    /**
     * Both callbacks receive an adapter position, so the receiver has to look up the item in the
     * adapter's current list.
     */
    interface SetOnItemClickListener{
        fun setOnItemClickListener(position: Int)
        fun setOnBookmarkClickListener(position: Int)
    }

    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<BookmarkList.BookmarkModel>(){
        override fun areItemsTheSame(
            oldItem: BookmarkList.BookmarkModel,
            newItem: BookmarkList.BookmarkModel
        ): Boolean {
            // A matching id marks the same bookmark, which lets RecyclerView animate moves instead
            // of rebuilding rows.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: BookmarkList.BookmarkModel,
            newItem: BookmarkList.BookmarkModel
        ): Boolean {
            // This relies on the model's equals, and if equals is not overridden, every new object
            // counts as changed and gets redrawn.
            return oldItem == newItem

        }

    }

}
