/*
 * Lists dashboard entries in a RecyclerView through data binding and reports taps to the caller.
 * Each bind sets the entry on the binding, shows its title on one line, loads its icon and
 * attaches a click handler. The handler stores the entry in the public selected field, calls
 * onItemClick, and then redraws every row.
 */
package ir.talneto.gajino.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.databinding.DashboardItemBinding
import ir.talneto.gajino.model.data.dto.DashBoardBeanItem
import ir.talneto.gajino.util.ImageLoader

class DashBoardAdapter(
    var selected: DashBoardBeanItem?,
    val items: List<DashBoardBeanItem>,
    val onItemClick: (DashBoardBeanItem) -> Unit
) : RecyclerView.Adapter<DashBoardAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating without a parent means the item root's layout params are not applied, so
        // RecyclerView gives the row default wrap_content params.
        return ViewHolder(DashboardItemBinding.inflate(LayoutInflater.from(parent.context)))
    }

    inner class ViewHolder(val binding: DashboardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(dashboardItem: DashBoardBeanItem) {
            binding.data = dashboardItem
            binding.iconText.text = dashboardItem.title
            // A text view must be selected for marquee ellipsizing to scroll, and horizontal
            // scrolling keeps a long title on one line instead of wrapping.
            binding.iconText.isSelected = true
            binding.iconText.setHorizontallyScrolling(true)

            ImageLoader.load(dashboardItem.iconUrl, binding.icon)

            itemView.setOnClickListener {
                // selected is updated before the callback runs, so onItemClick already sees the
                // tapped entry stored here.
                selected = dashboardItem
                onItemClick(dashboardItem)
                // Rebinds all rows, not just the old and new selection, so every row's view can
                // reflect the new selected value.
                notifyDataSetChanged()
            }
        }
    }
}
