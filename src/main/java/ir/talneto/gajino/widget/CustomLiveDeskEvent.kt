/*
 * Shows a banner for the first live session returned by the live-chat service. Construction
 * inflates the layout, starts the asynchronous list request and installs the click handler. The
 * response callback stores the list and calls setContent, which picks the display for the first
 * entry's status. For an upcoming session, setTimer counts down from the server's current time to
 * the broadcast time and switches the banner to the running state when the countdown ends. The
 * timer is cancelled when the view leaves the window.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.livechat.LiveChat
import ir.talneto.gajino.model.remote.api.LiveChatService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.livevideo.livevideoschedule.LiveVideoScheduleFragment
import ir.talneto.gajino.widget.navigationbottom.extension.gone
import ir.talneto.gajino.widget.navigationbottom.extension.visible

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CustomLiveDeskEvent(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Replaced with the response list when there is a result. Until then it holds the empty list
     * set in getLastLive, so setContent never reads it uninitialised.
     */
    lateinit var liveChatList: List<LiveChat>
    private var currentLive: LiveChat? = null
    /**
     * Kept so onDetachedFromWindow can stop the countdown.
     */
    private var timer: CountDownTimer? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.custom_live_desk_event, this, true)
        getLastLive()
        onClick()
    }

    /**
     * Parses server timestamps that carry no zone, so they are read in the device's default time
     * zone. Text that fails to parse falls back to the device's current time rather than null.
     */
    private fun convertStringToDate(yourDate: String): Date? {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        var date: Date? = null
        try {
            date = formatter.parse(yourDate)
        } catch (e: ParseException) {
            date = currentDate
        }
        return date
    }

    private val currentDate: Date?
        private get() {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("en", "US"))
            val date = Calendar.getInstance().time
            var dateString: Date? = null
            return try {
                dateString = dateFormat.parse(dateFormat.format(date))
                dateString
            } catch (e: ParseException) {
                e.printStackTrace()
                dateString
            }
        }

    /**
     * Requests the first page of lives. On failure only a toast is shown and setContent is not
     * called, so the layout keeps its inflated state.
     */
    private fun getLastLive() {
        liveChatList = ArrayList()
        val call = LiveChatService.getInstance().webService.getLiveChatList(1)
        call.enqueue(object : WebResponseCallback<List<LiveChat>>(App.getInstance()) {
            override fun onFailure() {
                Toast.makeText(
                    this@CustomLiveDeskEvent.context,
                    "خطا در دریافت لایو",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(response: WebResponse<List<LiveChat>>?) {
                if (response!!.result != null) {
                    liveChatList = response.result as List<LiveChat>
                }
                // Runs even when the result is null, leaving the empty list, so the widget is
                // hidden.
                setContent()
            }
        })
    }

    /**
     * Requires the view's context to be a MainActivity, or the cast throws on a tap. Before the
     * response arrives, currentLive is null and any tap opens the schedule; afterwards, status 3
     * or any other status ignores the tap.
     */
    private fun onClick() {
        findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener {
            when {
                currentLive != null -> {
                    // Only a running (1) or upcoming (2) live opens the schedule
                    when (currentLive!!.statusLive) {
                        1, 2 -> {
                            (context as MainActivity).showFullFragment(
                                LiveVideoScheduleFragment(),
                                LiveVideoScheduleFragment::class.java.simpleName
                            )
                        }
                    }
                }
                else -> (context as MainActivity).showFullFragment(
                    LiveVideoScheduleFragment(),
                    LiveVideoScheduleFragment::class.java.simpleName
                )
            }
        }

    }


    /**
     * Only the first entry is shown. Statuses other than 1, 2 and 3 leave the texts and sections
     * as inflated.
     */
    private fun setContent() {
        if (liveChatList.isNullOrEmpty()) {
            findViewById<CustomLiveDeskEvent>(R.id.live_video).gone()
        } else {
            findViewById<CustomLiveDeskEvent>(R.id.live_video).visible()
            currentLive = liveChatList[0]
            // 1: running, 2: upcoming with countdown, 3: hidden
            when (currentLive!!.statusLive) {
                1 -> {
                    findViewById<AppCompatTextView>(R.id.txt_live_title).text =
                        " لایو ${currentLive!!.title} در حال برگزاری است "
                    findViewById<AppCompatTextView>(R.id.go_to_live_txt).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_remain_time).visibility = View.GONE
                }
                2 -> {
                    findViewById<AppCompatTextView>(R.id.txt_live_title).text = currentLive!!.title
                    findViewById<AppCompatTextView>(R.id.go_to_live_txt).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_remain_time).visibility = View.VISIBLE
                    setTimer()
                }
                3 -> {
                    findViewById<RelativeLayout>(R.id.rl_container).visibility = View.GONE
                }
            }
        }
    }

    private fun setTimer() {

        // Both timestamps come from the server, so the countdown does not follow the device clock
        // unless one fails to parse. Either field being null throws here.
        val endDateTime = convertStringToDate(currentLive?.broadcastDateTime!!)
        val currentDate = convertStringToDate(currentLive?.currentDate!!)
        var remainingTime: Long = 0
        if (currentDate != null) {
            // A broadcast time already past leaves remainingTime at 0, so the timer finishes at
            // once and onFinish shows the running state. Example: current 10:00:00 and broadcast
            // 11:30:15 give 5,415,000 ms.
            if (!currentDate.after(endDateTime)) {
                remainingTime = (endDateTime!!.time - currentDate.time)
            }
        }

        timer = object : CountDownTimer(remainingTime, 1000) {
            // Applies the same title and visibility as status 1 in setContent.
            override fun onFinish() {
                findViewById<AppCompatTextView>(R.id.txt_live_title).text =
                    " لایو ${currentLive!!.title} در حال برگزاری است "
                findViewById<AppCompatTextView>(R.id.go_to_live_txt).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_remain_time).visibility = View.GONE
            }

            // With 5,415,000 ms left: days 5,415,000 / 86,400,000 = 00, hours 1 % 24 = 01, minutes
            // 90 % 60 = 30, seconds 5415 % 60 = 15.
            override fun onTick(millisUntilFinished: Long) {
                findViewById<AppCompatTextView>(R.id.txt_live_remain_time_day).text =
                    String.format("%02d", millisUntilFinished / (1000 * 60 * 60 * 24))
                findViewById<AppCompatTextView>(R.id.txt_live_remain_time_hour).text =
                    String.format("%02d", millisUntilFinished / (1000 * 60 * 60) % 24)
                findViewById<AppCompatTextView>(R.id.txt_live_remain_time_minute).text =
                    String.format("%02d", millisUntilFinished / (1000 * 60) % 60)
                findViewById<AppCompatTextView>(R.id.txt_live_remain_time_second).text =
                    String.format("%02d", millisUntilFinished / 1000 % 60)
            }
        }
        timer?.start()

    }

    /**
     * Cancelling here stops ticks from updating views after the banner is detached.
     */
    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

}
