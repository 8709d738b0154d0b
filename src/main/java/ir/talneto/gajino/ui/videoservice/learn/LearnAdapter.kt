package ir.talneto.gajino.ui.videoservice.learn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.util.ImageLoader
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

/**
 * Grid of the desk books of the learning tab. Tapping a book selects it and passes it to onSelect;
 * the selected book is drawn in its own colour.
 */
class LearnAdapter(
    private var selectedBook: DeskBookModel?,
    private val books: List<DeskBookModel>,
    private val onSelect: (DeskBookModel) -> Unit
) : RecyclerView.Adapter<LearnAdapter.ViewHolder>() {

    /**
     * Selects the book as if it had been tapped, e.g. to restore the selection after a
     * configuration change. The chapter to reopen is kept by the caller.
     */
    fun selectBookInView(book: DeskBookModel, chapterId: Long?) {
        selectedBook = book
        notifyDataSetChanged()
        onSelect(book)
    }

    override fun getItemCount(): Int = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_learn_book, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(books[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.book_image)
        private val title: TextView = itemView.findViewById(R.id.book_title)

        fun bind(book: DeskBookModel) {
            title.text = book.title
            ImageLoader.load(book.imageUrl, image)
            val selected = selectedBook?.bookId != null && selectedBook?.bookId == book.bookId
            val shadow = Shadow().setCornerRadius(12)
            if (selected) shadow.setBackgroundColor(UiUtil.formatColor(book.colorCode))
            else shadow.setBackgroundColor(itemView.context, R.color.white)
            shadow.setAsBackgroundOf(itemView)
            itemView.setOnClickListener {
                selectedBook = book
                notifyDataSetChanged()
                onSelect(book)
            }
        }
    }
}
