/*
 * Shows each string of items as one row of item_force_update, written into item_txt. The item
 * count is the array length, so an empty array shows no rows.
 */
package ir.talneto.gajino.ui.forceupdate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R

class ForceUpdateItemRecyclerAdapter(var items: Array<String>) :
    RecyclerView.Adapter<ForceUpdateItemRecyclerAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_force_update, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item:String){
            // The text view is looked up on every bind; the holder caches no view reference.
            itemView.findViewById<AppCompatTextView>(R.id.item_txt).text = item
        }
    }
}
