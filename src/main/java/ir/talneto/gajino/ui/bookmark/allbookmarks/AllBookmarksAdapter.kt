/*
 * Shows each bookmarked library book as a card with its title, series, publisher, cover and
 * like/dislike state, and reports menu, card and download taps as positions. The fragment supplies
 * a SetOnItemClickListener, and onBindViewHolder copies it into listener before any card can be
 * tapped. ListAdapter compares each submitted list with the nested DiffUtil. It matches rows by
 * bookLibraryId and rebinds a row when equals reports a change.
 */
package ir.talneto.gajino.ui.bookmark.allbookmarks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.ImageLoader
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.CustomLikeDislike

import java.io.File

class AllBookmarksAdapter (
    var onItemClick: SetOnItemClickListener,
    var context : Context
) : ListAdapter<LibraryBookWithBookmark, AllBookmarksAdapter.ViewHolder>(AllBookmarksAdapter.DiffUtil()) {
    /**
     * Set from onItemClick on every bind. The click lambdas read it only when a tap happens, so it
     * has been assigned by the time any bound card can be clicked.
     */
    lateinit var listener: SetOnItemClickListener

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.onBind(item)
        listener = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_all_bookmarks, parent, false)
        return ViewHolder(view)
    }

    private fun isBookDownloaded(book: LibraryBookWithBookmark): Boolean {
        val file = File(
            App.getInstance().baseContext.filesDir.absolutePath,
            ((if (book.bookLibraryGradeFieldId == 0) "" + book.bookLibraryGradeFieldId else "store_" + book.bookLibraryGradeFieldId) + ".pdf")
        )
        return file.exists()
    }

    /**
     * Inner, so onBind can reach the adapter's context and listener. The child views are looked up
     * once per holder and reused on every later bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtBookType: TextView = itemView.findViewById(R.id.txt_book_type)
        private val txtBookName: TextView = itemView.findViewById(R.id.txt_book_name)
        private val txtBookAuthor: TextView = itemView.findViewById(R.id.txt_book_author)
        private val linearInterActive: LinearLayout = itemView.findViewById(R.id.linear_inter_active)
        private val imgBookCover: ImageView = itemView.findViewById(R.id.img_book_cover)
        private val imgDownload: ImageView = itemView.findViewById(R.id.imgDownload)
        private val icMenu: ImageView = itemView.findViewById(R.id.ic_menu)
        private val likeDislike : CustomLikeDislike = itemView.findViewById(R.id.like_dislike)

        fun onBind(book: LibraryBookWithBookmark) {
            // The like count is narrowed with toInt and passed to the widget together with the
            // user's own like and dislike flags.
            likeDislike.initData(
                book.bookLibraryId,
                book.likeCount.toInt(),
                book.isUserLiked,
                book.isUserDisLiked
            )
            txtBookName.text = book.bookLibraryTitle
            txtBookType.text = book.serieTitle
            txtBookAuthor.text = book.bookPublisherTitle

            // The 8sdp dimension is read from the adapter's context and passed to the loader along
            // with the cover URL that CommonUtils builds from iconUrl.
            ImageLoader.load(
                CommonUtils.getImageUrl(book.iconUrl),
                imgBookCover,
                context.resources.getDimension(R.dimen._8sdp)
            )

            // position is read from the holder when the tap happens, not captured at bind time.
            // The fragment uses that index into its own list.
            icMenu.setOnClickListener {
                listener.onMenuClickListener(position)
            }

            itemView.setOnClickListener {
                listener.onClickListener(position)
            }

            imgDownload.setOnClickListener {
                listener.onDownload(position)
            }

            var document = Document(book.bookLibraryGradeFieldId, book.bookLibraryTitle)
            document.documentType = 2
            var bookMarkColor = "f1eff6"
            var bookmarkColorInt = UiUtil.formatColor(bookMarkColor)

            // The last item gets extra bottom space
            if (adapterPosition == itemCount - 1) {
                val layoutParams = RelativeLayout.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes pixels, so this adds 220 px below the last row. With five
                // items, only the holder at adapterPosition 4 gets it.
                layoutParams.setMargins(0, 0, 0, 220)
                itemView.layoutParams = layoutParams
            } else {
                // A recycled holder may still carry the 220 px margin from an earlier bind as the
                // last row, so every other row is reset to zero margins.
                val layoutParams = RelativeLayout.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, 0, 0, 0)
                itemView.layoutParams = layoutParams
            }
        }
    }

    interface SetOnItemClickListener {
        fun onClickListener(position: Int)
        fun onMenuClickListener(position: Int)
        fun onDownload(position: Int)
    }

    /**
     * A row's identity is bookLibraryId, so a book whose title changes keeps its row and is only
     * rebound. Content equality relies on the model's equals.
     */
    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<LibraryBookWithBookmark>() {
        override fun areItemsTheSame(
            oldItem: LibraryBookWithBookmark,
            newItem: LibraryBookWithBookmark
        ): Boolean {
            return oldItem.bookLibraryId == newItem.bookLibraryId
        }

        override fun areContentsTheSame(
            oldItem: LibraryBookWithBookmark,
            newItem: LibraryBookWithBookmark
        ): Boolean {
            return oldItem == newItem
        }
    }
}
