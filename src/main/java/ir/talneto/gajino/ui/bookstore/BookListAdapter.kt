/*
 * A paged RecyclerView adapter that shows library books as cards with a title, an optional series
 * line and a cover image, and opens the single-book screen on tap. Item identity is bookLibraryId,
 * and content equality uses LibraryBook's equals; both are handed to BaseAdapterPaging. clearList
 * swaps in an empty PagingData. The click handler casts the row's context to MainActivity, so the
 * RecyclerView must live inside that activity.
 */
package ir.talneto.gajino.ui.bookstore

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.LibraryBook
import ir.talneto.gajino.ui.singlebook.SingleBookFragment
import ir.talneto.gajino.util.BaseAdapterPaging
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.ImageLoader

class BookListAdapter(val context: Context) :
    BaseAdapterPaging<LibraryBook>(
        { old, new -> old.bookLibraryId == new.bookLibraryId },
        areContentsTheSame = { old, new -> (old == new) }
    ) {

    // Replaces the current paging stream with an empty one bound to the given lifecycle. A new
    // PagingData must be submitted to show books again.
    fun clearList(lifecycle: Lifecycle) {
        submitData(lifecycle,PagingData.empty())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BookViewHolder
        // A null item is a placeholder that has not loaded yet. Returning early leaves the
        // recycled views showing the previous book's data.
        val book = getItem(position) ?: return
        viewHolder.txtBookName.text = book.bookTitle
        // Both branches set visibility because holders are recycled. Without the else branch, a
        // row reused from a book that had a series would keep the stale series line. A null or
        // empty title hides it.
        if (!TextUtils.isEmpty(book.seriesTitle)) {
            viewHolder.txtBookSeries.text = book.seriesTitle
            viewHolder.txtBookSeries.isVisible = true
        } else
            viewHolder.txtBookSeries.isGone = true
        ImageLoader.load(
            CommonUtils.getImageUrl(book.iconUrl),
            viewHolder.imgBookCover
        )
        // The listener is replaced on every bind, so it always opens the book bound most recently.
        viewHolder.itemView.setOnClickListener {
            (viewHolder.itemView.context as MainActivity).showFullFragment(
                SingleBookFragment.newInstance(book.bookLibraryId),
                "SingleBookFragment"
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflates with the adapter's own context instead of the supplied inflater. Passing parent
        // with attachToRoot set to false applies its layout params without adding the view.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_book_store,
            parent, false
        )
        return BookViewHolder(view)
    }


    private class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtBookName = itemView.findViewById<TextView>(R.id.txt_book_name)
        val txtBookSeries = itemView.findViewById<TextView>(R.id.txt_book_type)
        val imgBookCover = itemView.findViewById<ImageView>(R.id.img_book_cover)
    }
}
