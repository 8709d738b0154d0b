/*
 * Shows a book's chapters as a RecyclerView list. Each row is inflated from item_library_chapters,
 * shows the chapter title and gets a rounded, colored background behind its image view. When a new
 * list is submitted, rows are compared by the nested DiffUtil callback. A tap on a row hides the
 * keyboard and hands that row's LibraryChapter to the onItemClick lambda given by the caller.
 */
package ir.talneto.gajino.ui.bookchapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.LibraryChapter
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class BookChapterAdapter(val onItemClick: (chapter: LibraryChapter) -> Unit) :
        ListAdapter<LibraryChapter, BookChapterAdapter.ViewHolder>(DiffUtil()) {

    /**
     * Rows count as the same item when bookLibraryId matches, and as unchanged only when the title
     * also matches. For example, an old and a new chapter with the same bookLibraryId but
     * different titles stay one row, and that row is rebound with the new title.
     */
    class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<LibraryChapter>() {

        override fun areItemsTheSame(oldItem: LibraryChapter, newItem: LibraryChapter): Boolean {
            return oldItem.bookLibraryId == newItem.bookLibraryId
        }

        override fun areContentsTheSame(oldItem: LibraryChapter, newItem: LibraryChapter): Boolean {
            return oldItem.title == newItem.title
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_library_chapters, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    /**
     * Looks up its child views once in init, so onBind only has to put data into them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rootLayout: FrameLayout
        private val txtTitle: TextView
        private val txtDescription: TextView
        private val chapterImageView: AppCompatImageView

        init {
            rootLayout = itemView.findViewById(R.id.root_layout)
            // These two ids come from the flavour's generated R class
            txtTitle = itemView.findViewById(ir.gajino.myket.R.id.txtTitle)
            txtDescription = itemView.findViewById(ir.gajino.myket.R.id.txtDescription)
            chapterImageView = itemView.findViewById(R.id.chapter_image_view)
        }

        @SuppressLint("SetTextI18n")
        fun onBind(chapter: LibraryChapter) {

            val mainBookColor = UiUtil.formatColor("#EC0067")

            // The listener is set again on every bind, so a recycled row always passes the chapter
            // it currently shows.
            itemView.setOnClickListener {
                UiUtil.hideKeyboard(rootLayout)
                onItemClick.invoke(chapter)
            }

            txtTitle.text=chapter.title

            Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0).setBackgroundColor(mainBookColor).setAsBackgroundOf(chapterImageView)

        }
    }
}
