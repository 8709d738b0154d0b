/*
 * Binds the chapters from a list the caller passes in, which submitList clears and refills in
 * place. Each row paints a colored strip in colorCode and a check icon based on the chapter's
 * checked flag. A tap changes that flag on the BookChapter object itself, so the caller's objects
 * carry the new state.
 */
package ir.talneto.gajino.ui.selfexam

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

/**
 * The chapters of the selected book, each with a check box. A tap toggles the chapter's checked
 * flag and then calls onCheckChanged. The last row gets sheetHeight of bottom padding so the
 * bottom sheet does not cover it.
 */
class SelfExamAdapter(
    private val context: Context,
    private val chapters: ArrayList<BookChapter>,
    private val sheetHeight: Int,
    private val colorCode: String?,
    private val onCheckChanged: (BookChapter) -> Unit
) : RecyclerView.Adapter<SelfExamAdapter.ViewHolder>() {

    /**
     * Clears the constructor's list instead of replacing it, so the caller's ArrayList ends up
     * with the same contents.
     */
    fun submitList(list: List<BookChapter>?) {
        chapters.clear()
        if (list != null) chapters.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = chapters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_self_exam_chapter, parent, false))

    /**
     * For example, with 5 chapters only position 4 gets the extra padding.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(chapters[position], position == chapters.size - 1)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.chapter_title)
        private val check: ImageView = itemView.findViewById(R.id.chapter_check)
        private val colorView: View = itemView.findViewById(R.id.chapter_color)

        fun bind(chapter: BookChapter, isLast: Boolean) {
            title.text = chapter.title
            check.setImageResource(if (chapter.checked) R.drawable.ic_check_selected else R.drawable.ic_check_unselected)
            Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(UiUtil.formatColor(colorCode))
                .setAsBackgroundOf(colorView)
            // Every other row's bottom padding is reset to 0, because a recycled former last row
            // would otherwise keep sheetHeight.
            itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight,
                if (isLast) sheetHeight else 0)
            itemView.setOnClickListener {
                // The chapter captured at bind is toggled. notifyItemChanged then redraws the row
                // with the new icon, and onCheckChanged receives the chapter with its flag already
                // flipped.
                chapter.checked = !chapter.checked
                notifyItemChanged(adapterPosition)
                onCheckChanged(chapter)
            }
        }
    }
}
