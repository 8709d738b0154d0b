/*
 * Lists books in a RecyclerView with title and image, marking one as selected. The selection lives
 * in selectedItem, and each bind compares book IDs to colour the title. Tapping an unselected row
 * updates selectedItem, reports the book, then rebinds all rows.
 */
package ir.talneto.gajino.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.util.ImageLoader

/**
 * selectedItem is public and mutable, and a change made from outside shows only after the next
 * rebind.
 */
class LessonsAdapter(
	var selectedItem: DeskBookModel?,
	val list: List<DeskBookModel>,
	val onItemClick: (book: DeskBookModel) -> Unit
) : RecyclerView.Adapter<LessonsAdapter.ViewHolder>() {


	override fun getItemCount() = list.size
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.onBind(list[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view =
			LayoutInflater.from(parent.context).inflate(R.layout.item_book, parent, false)
		return ViewHolder(view)
	}


	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val cardView: MaterialCardView = itemView.findViewById(ir.gajino.myket.R.id.cardView)
		private val bookTitle: AppCompatTextView = itemView.findViewById(R.id.bookTitle)
		private val bookImageView: AppCompatImageView = itemView.findViewById(R.id.bookImageView)
		fun onBind(book: DeskBookModel) {
			bookTitle.text = book.title
			ImageLoader.load(book.iconURL, bookImageView, book.colorCode)
			// A null selectedItem matches no row, so every title is dimmed and every row is
			// clickable.
			if (selectedItem?.bookId == book.bookId) {
				bookTitle.setTextColor(
					ContextCompat.getColor(
						App.getInstance().baseContext,
						R.color.textPrimary
					)
				)
				// A recycled holder may still carry the listener of another book
				itemView.setOnClickListener(null)
			} else {
				bookTitle.setTextColor(
					ContextCompat.getColor(
						App.getInstance().baseContext,
						R.color.textDisable
					)
				)
				// Rebinding every row after the tap clears the old row's highlight and gives it a
				// listener again. The selected row has no listener, so tapping it again does
				// nothing.
				itemView.setOnClickListener {
					selectedItem = book
					onItemClick.invoke(book)
					notifyDataSetChanged()
				}
			}
		}
	}
}
