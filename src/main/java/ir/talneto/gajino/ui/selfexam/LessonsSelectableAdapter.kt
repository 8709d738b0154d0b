/*
 * Keeps its own ArrayList of the books, refilled by submitList, and changes flags on the
 * DeskBookModel objects in it. select sets selected, while the check icon, hasSelectedChapter and
 * hasNotSelectedChapter set the checked flag. The list holds the caller's objects rather than
 * copies, so these flags are visible to the caller too. After any tap on a chip or its check icon,
 * exactly one book is selected.
 */
package ir.talneto.gajino.ui.selfexam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

/**
 * The desk books of the self exam as a row of chips. Tapping a chip selects the book (its chapters
 * are shown); tapping its check box toggles the book's check before onCheck runs. Both callbacks
 * get the book and its position.
 */
class LessonsSelectableAdapter(
    private val onCheck: (DeskBookModel, Int) -> Unit,
    private val onClick: (DeskBookModel, Int) -> Unit
) : RecyclerView.Adapter<LessonsSelectableAdapter.ViewHolder>() {

    /**
     * Holds the books in list order; the positions passed to both callbacks index into this list.
     */
    private val books = ArrayList<DeskBookModel>()

    fun submitList(list: List<DeskBookModel>?) {
        books.clear()
        if (list != null) books.addAll(list)
        // A full refresh is used because the new list may differ in length and order.
        notifyDataSetChanged()
    }

    /** Marks the book with this id as having at least one checked chapter. */
    fun hasSelectedChapter(bookId: Int) = setBookChecked(bookId, true)

    fun hasNotSelectedChapter(bookId: Int) = setBookChecked(bookId, false)

    private fun setBookChecked(bookId: Int, checked: Boolean) {
        // Finds the first book with that id. With no match nothing changes; with duplicate ids
        // only the first book is updated.
        val index = books.indexOfFirst { it.bookId == bookId }
        if (index < 0) return
        books[index].setChecked(checked)
        notifyItemChanged(index)
    }

    private fun select(position: Int) {
        // Clears selected on every other book so that only one chip is highlighted; selecting
        // position 2 of 4 leaves positions 0, 1 and 3 unselected. The following full refresh
        // rebinds every chip, including the one losing its highlight.
        books.forEachIndexed { index, book -> book.selected = index == position }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_selectable_lesson, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(books[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.book_title)
        private val check: ImageView = itemView.findViewById(R.id.book_check)

        fun bind(book: DeskBookModel) {
            val context = itemView.context
            title.text = book.title
            check.setImageResource(if (book.isChecked) R.drawable.ic_check_selected else R.drawable.ic_check_unselected)
            // The selected chip takes the book's own color with white text; the others get a white
            // background and the primary text color.
            val color = if (book.selected) UiUtil.formatColor(book.colorCode)
            else ContextCompat.getColor(context, R.color.white)
            title.setTextColor(
                ContextCompat.getColor(context, if (book.selected) R.color.white else R.color.textPrimary)
            )
            Shadow().setCornerRadius(16).setBackgroundColor(color).setAsBackgroundOf(itemView)

            itemView.setOnClickListener {
                // adapterPosition is read at tap time rather than captured at bind, so it stays
                // correct after items move. NO_POSITION means the row is leaving the list, and the
                // tap is ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                select(position)
                onClick(books[position], position)
            }
            check.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val clicked = books[position]
                // Because the flag flips before select, the full rebind that select requests
                // already draws the new check icon.
                clicked.setChecked(!clicked.isChecked)
                select(position)
                onCheck(clicked, position)
            }
        }
    }
}
