/*
 * Shows a fixed list of DeskEventSingle items as rows inflated from item_desc_event and passes a
 * tapped row's event to onItemClick; binding attaches only the click listener and fills no views.
 */
package ir.talneto.gajino.ui.curriculum

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.DeskEventSingle

class EventsAdapter (private val list: List<DeskEventSingle>,private val onItemClick:(DeskEventSingle)->Unit) :
        RecyclerView.Adapter<EventsAdapter.ViewHolder>()
{
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listener is replaced on every bind, so a recycled row reports the item it currently
         * shows.
         */
        fun onBind(item: DeskEventSingle) {
            itemView.setOnClickListener {
                onItemClick.invoke(item)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_desc_event, parent, false))
    }
}
