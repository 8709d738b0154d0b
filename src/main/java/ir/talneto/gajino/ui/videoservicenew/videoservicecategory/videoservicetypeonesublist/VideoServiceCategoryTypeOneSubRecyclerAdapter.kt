/*
 * Binds each chapter of a book to a card in a ListAdapter. Every row shows the book title from the
 * constructor, the chapter title and a count label. Each row's image background is painted in the
 * book's color. A click hands the chapter at the holder's current position to onItemClick. After
 * layout, the last row's card is given a different margin value from the other rows.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemVideoServiceCategoryType1SubBinding
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class VideoServiceCategoryTypeOneSubRecyclerAdapter(
    val context: Context,
    val title: String,
    val colorCode: String,
    val onItemClick: (bookChapter: BookChapter) -> Unit,
) :
    ListAdapter<BookChapter, VideoServiceCategoryTypeOneSubRecyclerAdapter.ViewHolder>(
        DiffUtil()
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemVideoServiceCategoryType1SubBinding.inflate(LayoutInflater.from(parent.context))
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemVideoServiceCategoryType1SubBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            bookChapter: BookChapter,
        ) {
            binding.txtTitle.text = title
            binding.txtDescription.text = bookChapter.title
            // The string resource is followed by a space and the number, so a chapter with
            // countSubject 5 ends in " 5".
            binding.txtMore.text = context.getString(R.string.title_count)+ " "+bookChapter.countSubject.toString()

            Shadow()
                .setElevation(0)
                .setPadding(0)
                .setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(UiUtil.formatColor(colorCode))
                .setAsBackgroundOf(binding.chapterImageView)

            binding.root.setOnClickListener {
                // The position is read when the click happens, not when the row was bound. Rows
                // removed in the meantime report NO_POSITION and are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position))
            }


            // Deferred with post so that adapterPosition is current. Both branches set the margin,
            // so a recycled holder that used to be last is reset to 0. With 4 items, only position
            // 3 gets 120.
            binding.root.post {
                if (adapterPosition == itemCount - 1) {
                    UiUtil.setMarginForLastItemOfRecyclerView(
                        itemView.findViewById<MaterialCardView>(R.id.cardView),
                        UiUtil.dpToPx(12),
                        120,
                    )
                } else {
                    UiUtil.setMarginForLastItemOfRecyclerView(
                        itemView.findViewById<MaterialCardView>(R.id.cardView),
                        UiUtil.dpToPx(12),
                        0,
                    )
                }
            }
        }

    }

}
