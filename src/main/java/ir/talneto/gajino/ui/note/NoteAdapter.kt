/*
 * Shows a book's chapters as tappable rows, each numbered by its position and showing the chapter
 * title above an image view given a tinted, partly rounded background. ListAdapter compares each
 * submitted list with the previous one through the nested DiffUtil callback. onCreateViewHolder
 * inflates a row, and onBindViewHolder passes the item at that position to ViewHolder.onBind.
 * Because ViewHolder is an inner class, it reads the adapter's context, colorCode and onItemClick
 * directly.
 */
package ir.talneto.gajino.ui.note

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class NoteAdapter(
    val context: Context,
    val colorCode: String,
    val onItemClick: (item: BookChapter) -> Unit
) : ListAdapter<BookChapter, NoteAdapter.ViewHolder>(NoteAdapter.DiffUtil()) {


    private class DiffUtil : androidx.recyclerview.widget.DiffUtil.ItemCallback<BookChapter>() {
        override fun areItemsTheSame(oldItem: BookChapter, newItem: BookChapter): Boolean {
            // Rows are matched by chapter id alone, so a chapter whose id stays the same keeps its
            // row across list updates.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: BookChapter, newItem: BookChapter): Boolean {
            // Only userAttainment is compared: contents count as equal when both are non-null with
            // the same subjectTitle, or when both are null; one null and one non-null counts as
            // changed.
            return oldItem.userAttainment != null && newItem.userAttainment != null && oldItem.userAttainment?.subjectTitle == newItem.userAttainment?.subjectTitle ||
                    (oldItem.userAttainment == null && newItem.userAttainment == null)
        }
    }

    override fun onBindViewHolder(holder: NoteAdapter.ViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_note_chapters, parent, false)

        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.root_layout)
        private val chapterNumberTextView: TextView = itemView.findViewById(R.id.chapter_prefix)
        private val chapterTitleTextView: TextView =
            itemView.findViewById(R.id.chapter_title_text_view)
        private val chapterImageView: AppCompatImageView =
            itemView.findViewById(R.id.chapter_image_view)

        fun onBind(item: BookChapter) {
            val color = UiUtil.formatColor(colorCode)
            // The listener is replaced on every bind so that it captures the item now shown in
            // this recycled row; the keyboard is hidden before the callback runs.
            itemView.setOnClickListener {
                UiUtil.hideKeyboard(rootLayout)
                onItemClick.invoke(item)
            }

            // The number comes from the row position, not the item: the row at position 0 gets 1
            // as the string's format argument.
            chapterNumberTextView.text = context.getString(R.string.step_, adapterPosition + 1)
            chapterTitleTextView.text = item.title

            // A new background is built on each bind from the adapter-wide color, so every row
            // shares the selected book's color.
            Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(color).setAsBackgroundOf(chapterImageView)


        }


    }
}
