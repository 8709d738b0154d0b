/*
 * Binds each Notification to a collapsible row with its title, an HTML message and a relative age.
 * onCreateViewHolder inflates notification_item and onBindViewHolder passes the item at that
 * position to ViewHolder.bind. The message is parsed with PicassoImageGetter for images and made
 * link-clickable, and calculateTime turns createDate into text. Each holder keeps its own expanded
 * flag, which tapping the subject row flips and setExpand applies to the ExpandableLayout and
 * arrow icon.
 */
package ir.talneto.gajino.ui.notification

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.notification.Notification

import java.util.concurrent.TimeUnit

import net.cachapa.expandablelayout.ExpandableLayout

import saman.zamani.persiandate.PersianDate

class NotificationItemRecyclerAdapter(
    val context: Context,
    val items: ArrayList<Notification>
) : RecyclerView.Adapter<NotificationItemRecyclerAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Starts false; bind never calls setExpand, so the first state comes from the layout XML
         * until the row is tapped.
         */
        private var expanded = false

        /**
         * Expects "year-month-day", then 'T' or a space, then "hour:minute" with optional further
         * fields, all Gregorian. On the same calendar day it compares minutes since midnight: a
         * server time of 14:30 gives 870, a current time of 16:05 gives 965, so the difference is
         * 95, and integer division reports 1 hour. Under 60 minutes the minute count itself is
         * shown.
         */
        private fun calculateTime(createDate: String): String {
            val date =
                createDate.split(*charArrayOf('T', ' ')).toTypedArray()[0]
                    .split(*charArrayOf('-')).toTypedArray()
            val time =
                createDate.split(*charArrayOf('T', ' ')).toTypedArray()[1]
                    .split(*charArrayOf(':')).toTypedArray()
            // Only year, month, day, hour and minute are overwritten; the calendar fields used at
            // the end are read from this same object.
            val serverDate = PersianDate()
            serverDate.setGrgYear(Integer.valueOf(date[0]))
            serverDate.setGrgMonth(Integer.valueOf(date[1]))
            serverDate.setGrgDay(Integer.valueOf(date[2]))
            serverDate.setHour(Integer.valueOf(time[0]))
            serverDate.setMinute(Integer.valueOf(time[1]))
            // Taken once, so both branches compare against the same instant.
            val currentDate = PersianDate()
            return when {
                ((currentDate.grgYear == serverDate.grgYear) &&
                        (currentDate.grgMonth == serverDate.grgMonth) &&
                        (currentDate.grgDay == serverDate.grgDay)) -> {
                    // Same Day
                    val serverTime = serverDate.hour * 60 + serverDate.minute
                    val currentTime =
                        currentDate.hour * 60 + currentDate.minute
                    val remainMinute = currentTime - serverTime
                    if (remainMinute < 60)
                        context.getString(R.string.x_minute_ago, remainMinute)
                    else
                        context.getString(R.string.x_hour_ago, remainMinute / 60)
                }
                else -> {
                    // Converts the millisecond gap to whole days, truncating: 30 hours gives 1 and
                    // 71 hours gives 2.
                    val remainDay = TimeUnit.DAYS.convert(
                        currentDate.time - serverDate.time,
                        TimeUnit.MILLISECONDS
                    )
                    // Up to 3 days shows a day count; anything older shows the day number and
                    // month name from serverDate, without a year.
                    if (remainDay <= 3)
                        context.getString(R.string.x_days_ago, remainDay)
                    else
                        serverDate.shDay.toString() + " " + serverDate.monthName()
                }
            }
        }

        /**
         * Brings the expandable layout and arrow icon in line with the current expanded flag.
         */
        private fun setExpand() {
            if (!expanded) {
                itemView.findViewById<ExpandableLayout>(R.id.expandableLayout).collapse()
                itemView.findViewById<AppCompatImageView>(R.id.arrow_img)
                    .setImageResource(R.drawable.ic_baseline_arrow_down)
            } else {
                itemView.findViewById<ExpandableLayout>(R.id.expandableLayout).expand()
                itemView.findViewById<AppCompatImageView>(R.id.arrow_img)
                    .setImageResource(R.drawable.ic_baseline__arrow_up)
            }
        }

        fun bind(item: Notification) {
            itemView.findViewById<AppCompatTextView>(R.id.txt_title_notification).text = item.title
            if (item.message != null) {
                // API 24 and up use the flags overload, older versions use the two-argument form,
                // and both results are cast to Spannable for the TextView.
                val spannable: Spannable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        item.message, HtmlCompat.FROM_HTML_MODE_LEGACY,
                        PicassoImageGetter(
                            itemView.findViewById<AppCompatTextView>(R.id.txt_message_notification)
                        ),
                        null
                    ) as Spannable
                } else {
                    Html.fromHtml(
                        item.message,
                        PicassoImageGetter(
                            itemView.findViewById<AppCompatTextView>(R.id.txt_message_notification)
                        ),
                        null
                    ) as Spannable
                }
                itemView.findViewById<AppCompatTextView>(R.id.txt_message_notification).text =
                    spannable
                // Without LinkMovementMethod the links in the parsed HTML would not respond to
                // taps.
                itemView.findViewById<AppCompatTextView>(R.id.txt_message_notification)
                    .movementMethod = LinkMovementMethod.getInstance()
            } else {
                // Clearing the text keeps a recycled holder from showing the previous item's
                // message.
                itemView.findViewById<AppCompatTextView>(R.id.txt_message_notification).text = null
            }
            val time = calculateTime(item.createDate)
            itemView.findViewById<AppCompatTextView>(R.id.txt_time_notification).text = time
            // The listener is replaced on each bind, so it always toggles this holder's flag.
            itemView.findViewById<RelativeLayout>(R.id.layout_subject).setOnClickListener {
                expanded = !expanded
                setExpand()
            }
        }

    }

    override fun getItemCount(): Int {
        // Reads the list passed in at construction; the adapter never adds or removes items.
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_item, parent, false)
        return ViewHolder(root)
    }

}
