/*
 * Shows a Jalali month as a grid of Saturday-first weeks of "y/m/d" strings, handing one week or
 * all of them to CalendarRecyclerAdapter. select and setMonth build the grid and fill the shared
 * CalendarConfig. move pages by week or month, and show rebuilds the adapter after each change,
 * before any listener runs. Weekdays and Esfand's length come from converting Jalali dates to
 * Gregorian and asking java.util.Calendar; months are 1-based here.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.CalendarConfig
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.CalendarMode
import ir.talneto.gajino.ui.planningservice.planningservicecalendar.CalendarRecyclerAdapter
import ir.talneto.gajino.util.PersianCalendar

import java.util.Calendar

/**
 * A Persian (Jalali) calendar showing one week or a whole month, with a dot on days that have an
 * exam. Dates given out are Jalali "y-m-d"; selectedDate is "<weekday> y-m-d".
 */
class CustomCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val config = CalendarConfig()
    private var mode = CalendarMode.WEEKLY
    private var year = 0
    /**
     * Jalali month 1-12 of the grid; year and month are 0 only until init's select call.
     */
    private var month = 0
    /**
     * One row of seven cells per week. Cells before day 1 or after the last day hold dates of the
     * neighbouring months.
     */
    private var weeks: Array<Array<String>> = arrayOf()
    private var exams = ArrayList<Exam>()

    private val titleView: AppCompatTextView
    private val modeView: AppCompatTextView
    private val recyclerView: RecyclerView

    private var onSelectDay: (String) -> Unit = {}
    private var onPreviousWeek: () -> Unit = {}
    private var onNextWeek: () -> Unit = {}
    private var onPreviousMonth: () -> Unit = {}
    private var onNextMonth: () -> Unit = {}
    private var onMonthlyMode: () -> Unit = {}

    /** First day of the shown week. */
    val firstDayOfWeek: String
        get() = weeks.getOrNull(config.currentWeek ?: 0)?.firstOrNull()?.replace('/', '-') ?: firstDayOfMonth

    /**
     * Month and day are not zero-padded: month 7 of 1402 gives "1402-7-1".
     */
    val firstDayOfMonth: String
        get() = "$year-$month-1"

    val endDateMonth: String
        get() = "$year-$month-${daysInMonth(year, month)}"

    val selectedDate: String
        get() {
            // Relies on config.selectedDate having the "y/m/d" form that select writes.
            val parts = config.selectedDate.split('/')
            return "${WEEKDAYS[weekdayIndex(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())]} ${parts[0]}-${parts[1]}-${parts[2]}"
        }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.custom_calendar_view, this, true)
        titleView = findViewById(R.id.calendar_title)
        modeView = findViewById(R.id.calendar_mode)
        recyclerView = findViewById(R.id.calendar_weeks)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val today = Calendar.getInstance()
        val jalali = PersianCalendar.gregorianToJalali(
            today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)
        )
        // gregorianToJalali returns a 0-based month, so one is added to match this view's months.
        select(jalali[0], jalali[1] + 1, jalali[2])

        findViewById<AppCompatImageView>(R.id.calendar_previous).setOnClickListener { move(-1) }
        findViewById<AppCompatImageView>(R.id.calendar_next).setOnClickListener { move(1) }
        modeView.setOnClickListener {
            // Toggling keeps currentWeek, so going back to weekly shows the same week.
            // onMonthlyMode fires only on entering monthly mode.
            mode = if (mode == CalendarMode.WEEKLY) CalendarMode.MONTHLY else CalendarMode.WEEKLY
            show()
            if (mode == CalendarMode.MONTHLY) onMonthlyMode()
        }
    }

    /** Selects a day given as "<weekday> y-m-d" (or just "y-m-d") and shows it. */
    fun setDate(date: String) {
        // Takes the last space-separated token and accepts '-' or '/': "<weekday> 1402-7-15" gives
        // 1402, 7, 15. Input with fewer than three numeric parts is ignored.
        val parts = date.trim().split(' ').last().split('-', '/')
        if (parts.size < 3) return
        val y = parts[0].toIntOrNull() ?: return
        val m = parts[1].toIntOrNull() ?: return
        val d = parts[2].toIntOrNull() ?: return
        select(y, m, d)
    }

    fun setExams(exams: ArrayList<Exam>) {
        this.exams = exams
        show()
    }

    fun setOnSelectDayListener(listener: (String) -> Unit) {
        onSelectDay = listener
    }

    fun setOnPreviousWeekListener(listener: () -> Unit) {
        onPreviousWeek = listener
    }

    fun setOnNextWeekListener(listener: () -> Unit) {
        onNextWeek = listener
    }

    fun setOnPreviousMonthListener(listener: () -> Unit) {
        onPreviousMonth = listener
    }

    fun setOnNextMonthListener(listener: () -> Unit) {
        onNextMonth = listener
    }

    fun setOnMonthlyMode(listener: () -> Unit) {
        onMonthlyMode = listener
    }

    private fun select(y: Int, m: Int, d: Int) {
        config.selectedDay = d
        config.selectedMonth = m
        config.selectedDate = "$y/$m/$d"
        val weekday = weekdayIndex(y, m, d)
        config.selectedDayOfweek = weekday
        config.selectedDayOfTheWeekStr = ENGLISH_WEEKDAYS[weekday]
        config.selectedMonthStr = MONTHS[m - 1]
        setMonth(y, m)
        // Searched only after setMonth has rebuilt weeks. If no cell matches, -1 falls back to the
        // first week.
        config.currentWeek = weeks.indexOfFirst { it.contains("$y/$m/$d") }.coerceAtLeast(0)
        show()
    }

    private fun setMonth(y: Int, m: Int) {
        year = y
        month = m
        config.currentYear = y
        val days = daysInMonth(y, m)
        config.daysInMonth = days
        val first = weekdayIndex(y, m, 1)
        config.firstDayIndex = first
        // Example: day 1 on weekday 3 with 31 days gives 34 cells, (34 + 6) / 7 = 5 weeks,
        // totalWeekIndex 4 and lastDayIndex 33 % 7 = 5.
        val cells = first + days
        val weekCount = (cells + 6) / 7
        config.totalWeekIndex = weekCount - 1
        config.lastDayIndex = (cells - 1) % 7
        val (py, pm) = if (m == 1) Pair(y - 1, 12) else Pair(y, m - 1)
        val (ny, nm) = if (m == 12) Pair(y + 1, 1) else Pair(y, m + 1)
        val previousDays = daysInMonth(py, pm)
        weeks = Array(weekCount) { week ->
            Array(7) { index ->
                val day = week * 7 + index - first + 1
                when {
                    day < 1 -> "$py/$pm/${previousDays + day}"
                    day > days -> "$ny/$nm/${day - days}"
                    else -> "$y/$m/$day"
                }
            }
        }
    }

    private fun move(step: Int) {
        if (mode == CalendarMode.WEEKLY) {
            val week = (config.currentWeek ?: 0) + step
            when {
                week < 0 -> {
                    if (month == 1) setMonth(year - 1, 12) else setMonth(year, month - 1)
                    // If the last day falls before index 6, the month's last row already holds the
                    // first days of the month just left, the same dates as its week 0. Moving back
                    // therefore lands on the row before that one.
                    config.currentWeek = config.totalWeekIndex - if (config.lastDayIndex == 6) 0 else 1
                }
                week > config.totalWeekIndex -> {
                    // Read before setMonth overwrites lastDayIndex. If the old month's last row
                    // spills over, the next month's week 0 is that same row, so week 1 is shown
                    // instead, capped at the last week.
                    val carriesOver = config.lastDayIndex != 6
                    if (month == 12) setMonth(year + 1, 1) else setMonth(year, month + 1)
                    config.currentWeek = if (carriesOver) 1.coerceAtMost(config.totalWeekIndex) else 0
                }
                else -> config.currentWeek = week
            }
            show()
            // The listeners run after show, so they see the new page.
            if (step < 0) onPreviousWeek() else onNextWeek()
        } else {
            if (step < 0) {
                if (month == 1) setMonth(year - 1, 12) else setMonth(year, month - 1)
            } else {
                if (month == 12) setMonth(year + 1, 1) else setMonth(year, month + 1)
            }
            config.currentWeek = 0
            show()
            if (step < 0) onPreviousMonth() else onNextMonth()
        }
    }

    private fun show() {
        titleView.text = "${MONTHS[month - 1]} $year"
        modeView.text = context.getString(
            if (mode == CalendarMode.WEEKLY) R.string.calendar_weekly else R.string.calendar_monthly
        )
        val shown = if (mode == CalendarMode.WEEKLY)
            arrayOf(weeks[(config.currentWeek ?: 0).coerceIn(0, weeks.size - 1)])
        else weeks
        // A fresh adapter is built each time. Its callback reports selectedDate as read at the
        // moment of the tap.
        recyclerView.adapter = CalendarRecyclerAdapter(context, shown, exams, config, mode) {
            onSelectDay(selectedDate)
        }
    }

    companion object {
        private val MONTHS = arrayOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )
        private val WEEKDAYS = arrayOf("شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه")
        private val ENGLISH_WEEKDAYS =
            arrayOf("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday")

        /** 0 = Saturday … 6 = Friday. */
        private fun weekdayIndex(y: Int, m: Int, d: Int): Int {
            val g = jalaliToGregorian(y, m, d)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.set(g[0], g[1] - 1, g[2])
            // DAY_OF_WEEK runs from 1 = Sunday to 7 = Saturday, so % 7 puts Saturday at 0 and
            // Friday at 6.
            return calendar.get(Calendar.DAY_OF_WEEK) % 7
        }

        private fun daysInMonth(y: Int, m: Int): Int = when {
            m <= 6 -> 31
            m <= 11 -> 30
            else -> {
                // Esfand's length is the number of days from its first day to Farvardin 1 of the
                // next year. Adding half a day before dividing rounds to whole days, absorbing a
                // daylight-saving hour.
                val esfand = jalaliToGregorian(y, 12, 1)
                val nextYear = jalaliToGregorian(y + 1, 1, 1)
                val start = Calendar.getInstance().apply { clear(); set(esfand[0], esfand[1] - 1, esfand[2]) }
                val end = Calendar.getInstance().apply { clear(); set(nextYear[0], nextYear[1] - 1, nextYear[2]) }
                ((end.timeInMillis - start.timeInMillis + 43_200_000L) / 86_400_000L).toInt()
            }
        }

        /** {year, month 1-12, day}. */
        private fun jalaliToGregorian(jy: Int, jm: Int, jd: Int): IntArray {
            val jy1 = jy + 1595
            // Adds the days before month jm: 31 for each of the first six months, then 30 each, so
            // jm 8 adds 186 + 30 = 216.
            var days = -355668 + 365 * jy1 + (jy1 / 33) * 8 + ((jy1 % 33) + 3) / 4 + jd +
                    if (jm < 7) (jm - 1) * 31 else (jm - 7) * 30 + 186
            var gy = 400 * (days / 146097)
            days %= 146097
            if (days > 36524) {
                days--
                gy += 100 * (days / 36524)
                days %= 36524
                if (days >= 365) days++
            }
            gy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                gy += (days - 1) / 365
                days = (days - 1) % 365
            }
            // gd is the 1-based day of the Gregorian year. The loop subtracts month lengths, with
            // a 29-day February in leap years, so day 60 of a leap year becomes February 29.
            var gd = days + 1
            val leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0
            val monthDays = intArrayOf(0, 31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            var gm = 1
            while (gm <= 12 && gd > monthDays[gm]) {
                gd -= monthDays[gm]
                gm++
            }
            return intArrayOf(gy, gm, gd)
        }
    }
}
