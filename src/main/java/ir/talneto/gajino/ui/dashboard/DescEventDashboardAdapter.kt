package ir.talneto.gajino.ui.dashboard

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.DeskEventSingle
import ir.talneto.gajino.util.UiUtil
import ui.dashboard.DashboardFragment

/**
 * Desk-event cards of the dashboard carousel, each itemWidth pixels wide. A card's background is
 * a rounded shape in the event's colour; the dashboard tints it while the carousel scrolls, so it
 * is never null. A tap opens the screen the event links to, through the dashboard that shows the card.
 */
class DescEventDashboardAdapter(
    private val activity: Activity?,
    private val events: List<DeskEventSingle>,
    private val itemWidth: Int
) : RecyclerView.Adapter<DescEventDashboardAdapter.ViewHolder>() {

    override fun getItemCount(): Int = events.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(activity ?: parent.context)
        val view = inflater.inflate(R.layout.item_desc_event_dashboard, parent, false)
        view.layoutParams.width = itemWidth
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(events[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.txt_event_title)
        private val description: TextView = itemView.findViewById(R.id.txt_event_description)
        private val endTimeText: TextView = itemView.findViewById(R.id.txt_event_end_time)
        private val icon: ImageView = itemView.findViewById(R.id.img_event_icon)

        fun bind(event: DeskEventSingle) {
            itemView.background = GradientDrawable().apply {
                cornerRadius = UiUtil.getPx(12f).toFloat()
                setColor(UiUtil.formatColor(event.colorCode))
            }
            title.text = event.description1
            description.text = event.description2
            description.visibility = if (event.description2.isNullOrEmpty()) View.GONE else View.VISIBLE
            // both times come from the server as ISO date-times, which sort as text
            if (event.eventHasEndTime && event.showTextAtEndTime && !event.textForEndTime.isNullOrEmpty()
                && event.currentDateTime.orEmpty() >= event.eventEndDateTime.orEmpty()) {
                endTimeText.text = event.textForEndTime
                endTimeText.visibility = View.VISIBLE
            } else {
                endTimeText.visibility = View.GONE
            }
            val iconUrl = if (!event.iconFullUrl.isNullOrEmpty()) event.iconFullUrl else event.iconUrl
            if (iconUrl.isNullOrEmpty()) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
                Picasso.get().load(iconUrl).into(icon)
            }
            itemView.setOnClickListener { FragmentManager.findFragment<DashboardFragment>(it).checkUrl(event) }
        }
    }
}
