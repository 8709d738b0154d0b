/*
 * Shows a list of books in which exactly one is highlighted as selected. A selected book gets the
 * primary text colour, a different icon colorCode and raised card elevation. Selection lives on
 * each Book's isSelected flag and is tracked by lastSelectedPosition. Tapping an unselected row
 * moves the selection, rebinds both rows and reports the new choice through onItemClick. A
 * separate isChecked flag is set by book id from outside and is compared by the diff callback.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Book
import ir.talneto.gajino.util.ImageLoader

class PlanningLessonSelectableAdapter(
    val onCheckedChange: (data: Book, Int) -> Unit,
    val onItemClick: (data: Book, Int) -> Unit
) : ListAdapter<Book, PlanningLessonSelectableAdapter.ViewHolder>(DiffUtil()) {
    /**
     * Starts at 0, so the first item is treated as the selected one until a tap moves the
     * selection.
     */
    var lastSelectedPosition = 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardView: MaterialCardView = itemView.findViewById(ir.gajino.myket.R.id.cardView)
        private val bookTitle: AppCompatTextView = itemView.findViewById(R.id.bookTitle)
        private val bookImageView: AppCompatImageView = itemView.findViewById(R.id.bookImageView)

        fun onBind() {

            // Reads the item at the holder's current position at bind time instead of using the
            // position passed to onBindViewHolder.
            val book = getItem(adapterPosition)

            bookTitle.text = book.title

            // Loads the unselected colorCode first; the selected branch then loads the icon again
            // with its own colorCode.
            ImageLoader.load(view = bookImageView, url = book.iconURL, colorCode = "#A09CAD")

            cardView.cardElevation = 0F

            if (book.isSelected) {
                bookTitle.setTextColor(ContextCompat.getColor(App.getInstance().baseContext, R.color.textPrimary))
                ImageLoader.load(view = bookImageView, url = book.iconURL, colorCode = "#FC9797")
                cardView.cardElevation = 15F
            } else {
                bookTitle.setTextColor(ContextCompat.getColor(App.getInstance().baseContext, R.color.textDisable))
                // Only unselected rows get a listener, but a recycled holder keeps any listener it
                // had before. The check below turns a tap on the row that is already selected into
                // a no-op.
                itemView.setOnClickListener {
                    if (lastSelectedPosition != adapterPosition) {
                        // Marks the new book and reports it, clears the old one, rebinds both
                        // positions so colours and elevation update, and only then moves the
                        // tracker. Books are changed in place, so these notify calls are what
                        // refresh the rows.
                        book.isSelected = true
                        onItemClick.invoke(book, adapterPosition)
                        getItem(lastSelectedPosition).isSelected = false
                        notifyItemChanged(lastSelectedPosition)
                        notifyItemChanged(adapterPosition)
                        lastSelectedPosition = adapterPosition
                    }
                }
            }


        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.planning_item_book_selectable, parent, false)
        return ViewHolder(view)
    }

    private class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<Book>() {
        override fun areContentsTheSame(
            oldItem: Book,
            newItem: Book
        ): Boolean {
            // Only the two flags are compared, so a new list with the same ids and flags does not
            // rebind rows even if their title or icon changed.
            return oldItem.isChecked == newItem.isChecked && oldItem.isSelected == newItem.isSelected
        }

        override fun areItemsTheSame(
            oldItem: Book,
            newItem: Book
        ): Boolean {
            // Rows are matched by book id.
            return oldItem.id == newItem.id
        }
    }

    /**
     * Clears isChecked on every book whose id matches bookId, widened to Long, and rebinds each
     * matching row. onBind does not read isChecked, so the flag changes what the diff sees, not
     * what the row shows.
     */
    fun hasNotSelectedChapter(bookId: Int) {

        for ((i, book) in this.currentList.withIndex()) {

            if (book.id == bookId.toLong()) {
                book.isChecked = false
                notifyItemChanged(i)
            }


        }

    }

    /**
     * Sets isChecked on matching books and rebinds them, the reverse of hasNotSelectedChapter.
     */
    fun hasSelectedChapter(bookId: Int) {

        for ((i, book) in this.currentList.withIndex()) {

            if (book.id == bookId.toLong()) {
                book.isChecked = true
                notifyItemChanged(i)
            }


        }

    }
}
