/*
 * Feeds a list of star items to a RecyclerView, one inflated item_star row each. Each row shows
 * the item's star count and reason as text.
 */
package ir.talneto.gajino.ui.star

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.star.StarItem

/**
 * Rows are read straight from this list by position, so the item count is always its current size.
 */
class StarItemRecyclerAdapter(val items: ArrayList<StarItem>) :
    RecyclerView.Adapter<StarItemRecyclerAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: StarItem) {
            // toString is needed because the star count is not text, and setting a number directly
            // would be read as a resource id.
            itemView.findViewById<AppCompatTextView>(R.id.star_count_txt).text = item.starCount.toString()
            itemView.findViewById<AppCompatTextView>(R.id.reason_txt).text = item.reason.toString()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_star,
                parent,
                false
            )
        )
    }
}
