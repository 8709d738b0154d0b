/*
 * Lists book categories as selectable cards and reports the current selection whenever a card is
 * tapped. Each bind fills the title, description and icon, then applies the selected or unselected
 * look from the item's isSelected flag. The same helper adds the item to selectedItems or removes
 * it, so that list follows the rows that have been bound or tapped. A tap flips both the look and
 * the flag, then passes selectedItems to onItemClicked.
 */
package ir.talneto.gajino.ui.bookcustomization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.bookcategory.BookCategory

class BookCustomizationCategoryAdapter(var items: ArrayList<BookCategory>) : RecyclerView.Adapter<BookCustomizationCategoryAdapter.ViewHolder>() {

    /**
     * Categories enter this list only through isSelected, during a bind or a tap, so a category
     * flagged as selected is added once its row has been bound.
     */
    private val selectedItems = ArrayList<BookCategory>()
    /**
     * The callback receives this adapter's own selectedItems instance on every tap; by default it
     * does nothing.
     */
    var onItemClicked: ((ArrayList<BookCategory>) -> Unit) = {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_book_customization_category,
            parent, false
        )

        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: BookCategory, index: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.category_title_txt).text = item.title

            itemView.findViewById<AppCompatTextView>(R.id.category_description_txt).text = item.description

            // Picasso loads the icon asynchronously into the row's image view.
            Picasso.get().load(item.iconUrl)
                .into(itemView.findViewById<AppCompatImageView>(R.id.category_img))

            // This runs on every bind because views are recycled; without it, a reused view would
            // keep the previous row's background and check icon.
            if (item.isSelected) {
                isSelected(itemView, true, item)
            } else {
                isSelected(itemView, false, item)
            }

            // A new listener is set on each bind and replaces the one left from the row this view
            // showed before.
            itemView.findViewById<RelativeLayout>(R.id.category_layout).setOnClickListener {
                if (item.isSelected) {
                    isSelected(itemView, false, item)
                } else {
                    isSelected(itemView, true, item)
                }

                // Flipping the flag in the backing list makes the next bind show the same state;
                // for example, a tap on an unselected card sets its flag to true, so a later bind
                // draws it as checked.
                items[index].isSelected = !item.isSelected

                // The callback is called after the list update, so it sees the new selection.
                onItemClicked(selectedItems)
            }
        }

        /**
         * Sets the background and check icon and keeps selectedItems in step; the contains check
         * stops a category from being added twice when its row is bound again.
         */
        fun isSelected(itemView: View, isSelected: Boolean, item: BookCategory) {
            if (isSelected) {
                itemView.findViewById<RelativeLayout>(R.id.category_layout).setBackgroundResource(
                    R.drawable.book_customization_category_selected_bg
                )
                itemView.findViewById<AppCompatImageView>(R.id.check_img)
                    .setImageResource(R.drawable.ic_book_category_checked)

                if (!selectedItems.contains(item)) selectedItems.add(item)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.category_layout).setBackgroundResource(
                    R.drawable.book_customization_category_bg
                )
                itemView.findViewById<AppCompatImageView>(R.id.check_img).setImageResource(
                    R.drawable.ic_book_category_uncheck
                )

                // Removing a category that is not in the list leaves the list unchanged.
                selectedItems.remove(item)
            }
        }
    }
}
