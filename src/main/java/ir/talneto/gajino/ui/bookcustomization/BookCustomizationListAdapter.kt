/*
 * Shows a vertical list of series rows, each with a title, a "see all" link and a nested
 * horizontal book list filled by BookStoreRecyclerAdapter. The host sets the two callback fields
 * to react to "see all" clicks and to taps on books. Taps inside a nested list are picked up by a
 * gesture detector that only watches touch events and then calls onClickBook. The context is
 * stored when a view holder is created and used later while binding, so it relies on RecyclerView
 * creating a holder before binding it.
 */
package ir.talneto.gajino.ui.bookcustomization

import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.LibraryBook
import ir.talneto.gajino.model.data.entity.bookcategory.BookResultByCategory
import ir.talneto.gajino.ui.bookstore.BookStoreRecyclerAdapter

class BookCustomizationListAdapter(
    val items: ArrayList<BookResultByCategory>
) : RecyclerView.Adapter<BookCustomizationListAdapter.ViewHolder>() {

    /**
     * Both callbacks default to no-ops, so a host that sets neither still works; a host replaces
     * them to receive events.
     */
    var onSeeAllBookInSeries: ((id: Long) -> Unit) = {}
    var onClickBook: (() -> Unit) = {}
    /**
     * Set in onCreateViewHolder and read in initBookRV.
     */
    private lateinit var context: Context

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_book_customization_list, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val bookRv = itemView.findViewById<RecyclerView>(R.id.book_rv)
            val tapDetector = GestureDetector(itemView.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // A single tap that lands on a child view of the nested list counts as a book
                    // click; a tap on empty space does not. No book data is passed on.
                    if (bookRv.findChildViewUnder(e.x, e.y) != null) onClickBook()
                    return false
                }
            })
            bookRv.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    tapDetector.onTouchEvent(e)
                    // Returning false means the outer adapter never takes over the touch, so the
                    // nested list still scrolls and its cells still get their own clicks.
                    return false
                }
            })
        }

        fun bind(item: BookResultByCategory) {
            itemView.findViewById<AppCompatTextView>(R.id.category_title_txt).text = item.seriesTitle

            itemView.findViewById<AppCompatTextView>(R.id.see_all_of_series_txt).setOnClickListener {
                // The series id is widened to Long to match the callback's parameter type.
                onSeeAllBookInSeries(item.seriesId.toLong())
            }

            initBookRV(item.booksList)
        }

        /**
         * Runs on every bind, so a recycled row gets a fresh adapter and layout manager and never
         * keeps the previous series' books.
         */
        private fun initBookRV(bookList: ArrayList<LibraryBook>) {
            val bookAdapter = BookStoreRecyclerAdapter(
                context, bookList
            )
            itemView.findViewById<RecyclerView>(R.id.book_rv).adapter = bookAdapter
            itemView.findViewById<RecyclerView>(R.id.book_rv).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }
}
