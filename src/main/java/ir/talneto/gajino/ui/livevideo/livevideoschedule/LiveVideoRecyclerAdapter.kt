/*
 * Lists scheduled lives, showing for each its title, teacher and a date in the Persian calendar.
 * The description can be collapsed or expanded, and statusLive picks between a join button, a
 * countdown or a finished label. The countdown comes from a CountDownTimer stored in each
 * ViewHolder. bind cancels it first, so a recycled row never keeps ticking for its old item. When
 * the countdown ends, the row switches to the join button, and tapping that button hands the item
 * to onItemClicked.
 */
package ir.talneto.gajino.ui.livevideo.livevideoschedule

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.livechat.LiveChat
import kotlinx.android.synthetic.main.item_live_video.view.*
import saman.zamani.persiandate.PersianDate
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LiveVideoRecyclerAdapter(
    items: List<LiveChat>,
    val onItemClicked: (LiveChat) -> Unit
) :
    RecyclerView.Adapter<LiveVideoRecyclerAdapter.ViewHolder>() {

    /**
     * Public and mutable; replacing it needs a notify call from the caller.
     */
    var items: List<LiveChat>

    init {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position goes to bind only so that the first row starts expanded.
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_live_video, parent, false)
        return ViewHolder(inflatedView)
    }

    /**
     * inner so bind can reach the adapter's onItemClicked.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * On ParseException it falls back to the current time, so a malformed timestamp behaves as
         * "now".
         */
        private fun convertStringToDate(yourDate: String): Date? {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
            return try {
                formatter.parse(yourDate)
            } catch (e: ParseException) {
                getCurrentDate()
            }
        }

        /**
         * broadcastDateTime must match the pattern, because unlike convertStringToDate there is no
         * fallback here. Minutes come first, so 14:07 renders as "07 : 14 / day monthName year ".
         */
        private fun generateDate(date: String): String {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
            val date = format.parse(date)
            val persianDate = PersianDate(date)
            val minute = String.format("%02d", persianDate.minute)
            val hour = String.format("%02d", persianDate.hour)
            return "$minute : $hour / ${persianDate.shDay} ${persianDate.monthName()} ${persianDate.shYear} "
        }

        private var timer: CountDownTimer? = null

        /**
         * Formats the current time and parses it back, which drops milliseconds; it returns null
         * only if that round trip fails.
         */
        private fun getCurrentDate(): Date? {
            val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("en", "US"))
            val formatted = fmt.format(Calendar.getInstance().time)
            return try {
                fmt.parse(formatted)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Measures the gap from the server-supplied currentDate rather than the device clock. For
         * example, a broadcast 3,665,000 ms ahead ticks "00" days, "01" hour, "01" minute, "05"
         * seconds.
         */
        private fun setTimer(item: LiveChat) {
            val time = convertStringToDate(item.broadcastDateTime)
            var timeInMilleSeconds: Long = 0
            val caurrentTime = convertStringToDate(item.currentDate)
            val futureTime: Date
            // If currentDate is null or already after broadcastDateTime, the duration stays 0.
            // CountDownTimer then calls onFinish at once, which shows the join button.
            if (caurrentTime != null && !caurrentTime.after(time)) {
                futureTime = time!!
                timeInMilleSeconds = futureTime.time - caurrentTime.time
            }
            timer = object : CountDownTimer(timeInMilleSeconds, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // millisUntilFinished is a Long, so the divisions are Long. The Int divisor
                    // 86,400,000 still fits in an Int.
                    val d = millisUntilFinished / (1000 * 60 * 60 * 24) //day
                    itemView.txt_remain_time_day.text = String.format("%02d", d)
                    val h =
                        millisUntilFinished / (1000 * 60 * 60) % 24 //hour
                    itemView.txt_remain_time_hour.text = String.format("%02d", h)
                    val m =
                        millisUntilFinished / (1000 * 60) % 60 //minutes
                    itemView.txt_remain_time_minute.text = String.format("%02d", m)
                    val s = millisUntilFinished / 1000 % 60
                    itemView.txt_remain_time_second.text = String.format("%02d", s)
                }

                // Only swaps the visible views; item.statusLive itself is left unchanged.
                override fun onFinish() {
                    itemView.go_to_live_btn.visibility = View.VISIBLE
                    itemView.remaining_time_layout.visibility = View.GONE
                }
            }.start()
        }

        fun bind(item: LiveChat, position: Int) {
            // Must run before anything else, otherwise the previous item's timer keeps writing
            // into this reused view.
            timer?.cancel()
            // Only the first row is expanded here. Other rows are collapsed, whatever expanded
            // state their recycled view already had.
            if (position == 0)
                expand()
            else
                collapse()
            // The listener is replaced on every bind, so a click always reports the item currently
            // bound.
            itemView.go_to_live_btn.setOnClickListener { onItemClicked.invoke(item) }
            itemView.live_title_txt.text = item.title
            itemView.teacher_txt.text = item.masterName
            itemView.date_txt.text = generateDate(item.broadcastDateTime)
            if (!item.description.isNullOrEmpty()) {
                itemView.description_layout.visibility = View.VISIBLE
                itemView.description_txt_min.text = item.description
                itemView.description_txt_full.text = item.description
            } else
                itemView.description_layout.visibility = View.GONE
            // 1 shows the join button, 2 starts the countdown and 3 shows the finished label. Any
            // other value leaves the visibilities from the previous bind, and only case 2 starts a
            // new timer.
            when (item.statusLive) {
                1 -> {
                    itemView.go_to_live_btn.visibility = View.VISIBLE
                    itemView.remaining_time_layout.visibility = View.GONE
                    itemView.finished_txt.visibility = View.GONE
                    itemView.layout_remain_time.visibility = View.GONE
                }
                2 -> {
                    itemView.remaining_time_layout.visibility = View.VISIBLE
                    itemView.layout_remain_time.visibility = View.VISIBLE
                    itemView.go_to_live_btn.visibility = View.GONE
                    itemView.finished_txt.visibility = View.GONE
                    setTimer(item)
                }
                3 -> {
                    itemView.remaining_time_layout.visibility = View.VISIBLE
                    itemView.layout_remain_time.visibility = View.GONE
                    itemView.go_to_live_btn.visibility = View.GONE
                    itemView.finished_txt.visibility = View.VISIBLE
                }
            }
            // The arrows and the two description texts toggle the same state. Both texts hold the
            // same description, and expand or collapse only picks which one is visible.
            itemView.arrow_down_img.setOnClickListener { expand() }
            itemView.arrow_up_img.setOnClickListener { collapse() }
            itemView.description_txt_full.setOnClickListener { collapse() }
            itemView.description_txt_min.setOnClickListener { expand() }
        }

        /**
         * The expanded state is not stored per item, so a row scrolled away and back gets its
         * state from the position rule in bind again.
         */
        private fun expand() {
            itemView.arrow_down_img.visibility = View.GONE
            itemView.arrow_up_img.visibility = View.VISIBLE
            itemView.description_txt_min.visibility = View.GONE
            itemView.description_txt_full.visibility = View.VISIBLE
        }

        private fun collapse() {
            itemView.arrow_down_img.visibility = View.VISIBLE
            itemView.arrow_up_img.visibility = View.GONE
            itemView.description_txt_min.visibility = View.VISIBLE
            itemView.description_txt_full.visibility = View.GONE
        }
    }
}
