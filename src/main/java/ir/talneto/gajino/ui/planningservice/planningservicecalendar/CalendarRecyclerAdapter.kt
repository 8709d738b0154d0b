/*
 * Draws a Jalali calendar as RecyclerView rows, one per week. Each row has seven day cells from
 * Saturday to Friday, plus an exam dot under each day, a marker for today and a highlight for the
 * chosen day. onBindViewHolder stores the bound week in the adapter-wide days field. It then runs
 * the holder through these steps in order: fill day numbers and click listeners, restyle the
 * selection and today, reset and re-place exam dots, and grey out cells outside the month. A
 * shared CalendarConfig holds the selection and month layout. Click handlers write into it, send a
 * formatted date string through onSelectDayListener, then either restyle only the tapped row in
 * weekly mode or rebind every row in monthly mode.
 */
package ir.talneto.gajino.ui.planningservice.planningservicecalendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Exam
import java.util.Date
import saman.zamani.persiandate.PersianDate

/**
 * Each weeksList entry holds seven "year/month/day" strings, index 0 Saturday to 6 Friday, with ""
 * for cells that have no date. config is read and written both while binding and in click
 * handlers, so a selection persists across rebinds. mode chooses between in-place restyling and a
 * full rebind after a tap.
 */
class CalendarRecyclerAdapter(
    val context: Context,
    private val weeksList: Array<Array<String>>,
    private val examsList: ArrayList<Exam>,
    private val config: CalendarConfig,
    private val mode: CalendarMode,
    val onSelectDayListener: (String) -> Unit
) : RecyclerView.Adapter<CalendarRecyclerAdapter.CalendarViewHolder>() {
    // Days of the most recently bound week
    private lateinit var days: Array<String>
    private lateinit var exams: Array<Exam>
    val d: Date = Date()
    val currentDate: String
        get() = "${config.currentYear}/${config.selectedMonth}/${config.selectedDay}"

    /**
     * Joins getWeekStr's Persian weekday, the day, the month name and "-year/month/day". For
     * example, Sunday, day 15, month 7, year 1402 gives the Persian name for Sunday, then "15",
     * the month name and "-1402/7/15". Inside the holder, the holder's own selectedDate shadows
     * this property.
     */
    val selectedDate: String
        get() = "${getWeekStr(config.selectedDayOfTheWeekStr)} ${config.selectedDay} ${config.selectedMonthStr} -${config.currentYear}/${config.selectedMonth}/${config.selectedDay}"


    /**
     * Declared inner so it can read the adapter's config, context, mode and days and can call
     * notifyDataSetChanged from its click listeners.
     */
    inner class CalendarViewHolder(val binding: View) : RecyclerView.ViewHolder(binding) {

        /**
         * A disabled cell gets the textOptional colour and is made non-clickable; enabling
         * restores textPrimary and clickability.
         */
        fun enableDay(view: AppCompatTextView, enabled: Boolean) {
            if (!enabled) {
                view.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.textOptional
                    )
                )
                view.isClickable = false
            } else {
                view.setTextColor(ContextCompat.getColor(view.context, R.color.textPrimary))
                view.isClickable = true
            }
        }

        val startDateMonth: String
            get() = "${config.currentYear}/${config.selectedMonth}/${config.selectedDay}"
        val endDateMonth: String
            get() = "${config.currentYear}/${config.selectedMonth}/${config.daysInMonth}"
        /**
         * Each cell shows only the third '/'-separated part of its date, so "1402/7/15" shows
         * "15". Empty strings give null text, leaving the cell blank. The same week array is then
         * handed to onClick so the listeners know each cell's full date.
         */
        fun bind(weekDays: Array<String>, position: Int) {
            binding.findViewById<AppCompatTextView>(R.id.saturday_txt).text =
                if (weekDays[0] != "") weekDays[0].split(*charArrayOf('/'))[2] else null
            binding.findViewById<AppCompatTextView>(R.id.sunday_txt).text =
                if (weekDays[1] != "") weekDays[1].split(*charArrayOf('/'))[2] else null
            binding.findViewById<AppCompatTextView>(R.id.monday_txt).text =
                if (weekDays[2] != "") weekDays[2].split(*charArrayOf('/'))[2] else null
            binding.findViewById<AppCompatTextView>(R.id.tuesday_txt).text =
                if (weekDays[3] != "") weekDays[3].split(*charArrayOf('/'))[2] else null
            binding.findViewById<AppCompatTextView>(R.id.wednesday_txt).text =
                if (weekDays[4] != "") weekDays[4].split(*charArrayOf('/'))[2] else null
            binding.findViewById<AppCompatTextView>(R.id.thursday_txt).text =
                if (weekDays[5] != "") weekDays[5].split(*charArrayOf('/'))[2] else null
            binding.findViewById<AppCompatTextView>(R.id.friday_txt).text =
                if (weekDays[6] != "") weekDays[6].split(*charArrayOf('/'))[2] else null
            onClick(weekDays)
        }

        /**
         * Greys out leading cells of the first row and trailing cells of the last row, which
         * belong to neighbouring months. Weekly mode passes config.currentWeek and monthly mode
         * passes the row position.
         */
        fun disableDayOfAnotherMonth(currentWeek: Int?) {
            // With firstDayIndex 3, indexes 0 to 2 are disabled: Saturday, Sunday and Monday. With
            // firstDayIndex 0 the loop does nothing.
            if (currentWeek == 0) {
                for (i in 0 until config.firstDayIndex) {
                    when (i) {
                        0 -> {
                            enableDay(binding.findViewById(R.id.saturday_txt), false)
                        }
                        1 -> {
                            enableDay(binding.findViewById(R.id.sunday_txt), false)
                        }
                        2 -> {
                            enableDay(binding.findViewById(R.id.monday_txt), false)
                        }
                        3 -> {
                            enableDay(binding.findViewById(R.id.tuesday_txt), false)
                        }
                        4 -> {
                            enableDay(binding.findViewById(R.id.wednesday_txt), false)
                        }
                        5 -> {
                            enableDay(binding.findViewById(R.id.thursday_txt), false)
                        }
                        6 -> {
                            enableDay(binding.findViewById(R.id.friday_txt), false)
                        }
                    }
                }
            }
            // This is a separate if, not an else, so a month whose first and last weeks are the
            // same row gets both ends disabled. With lastDayIndex 4, indexes 5 and 6 (Thursday,
            // Friday) are disabled; with lastDayIndex 6 the range is empty.
            if (currentWeek == config.totalWeekIndex) {
                for (i in (config.lastDayIndex + 1) until 7) {
                    when (i) {
                        0 -> {
                            enableDay(binding.findViewById(R.id.saturday_txt), false)
                        }
                        1 -> {
                            enableDay(binding.findViewById(R.id.sunday_txt), false)
                        }
                        2 -> {
                            enableDay(binding.findViewById(R.id.monday_txt), false)
                        }
                        3 -> {
                            enableDay(binding.findViewById(R.id.tuesday_txt), false)
                        }
                        4 -> {
                            enableDay(binding.findViewById(R.id.wednesday_txt), false)
                        }
                        5 -> {
                            enableDay(binding.findViewById(R.id.thursday_txt), false)
                        }
                        6 -> {
                            enableDay(binding.findViewById(R.id.friday_txt), false)
                        }
                    }
                }
            }
        }

        /**
         * Resets all seven cells to unselected, marks today if it falls in this week, then
         * highlights the cell named by day. The day name is used only when config.selectedDate
         * lies in this week.
         */
        fun selectCurrentDateAndMonth(day: String) {
            selected(binding.findViewById<AppCompatTextView>(R.id.saturday_txt), false)
            selected(binding.findViewById<AppCompatTextView>(R.id.sunday_txt), false)
            selected(binding.findViewById<AppCompatTextView>(R.id.monday_txt), false)
            selected(binding.findViewById<AppCompatTextView>(R.id.tuesday_txt), false)
            selected(binding.findViewById<AppCompatTextView>(R.id.wednesday_txt), false)
            selected(binding.findViewById<AppCompatTextView>(R.id.thursday_txt), false)
            selected(binding.findViewById<AppCompatTextView>(R.id.friday_txt), false)
            // Today's Jalali date is built without zero padding, such as "1402/7/5", so it matches
            // the format of the weeksList strings.
            val date = PersianDate()
            val dayInPersian = "${date.getShYear()}/${date.getShMonth()}/${date.getShDay()}"
            // days is the adapter-wide array of the most recently bound week, so onBindViewHolder
            // must assign it before this runs.
            if (days.contains(dayInPersian)) {
                val currentDate = date.dayEnglishName()
                setCurrentDay(currentDate)
            }
            // The day argument only chooses which cell to highlight. Whether any cell is
            // highlighted depends on config.selectedDate being one of this week's dates.
            if (days.contains("${config.selectedDate}")) {
                when (day) {
                    "Saturday" -> {
                        selected(
                            binding.findViewById(R.id.saturday_txt),
                            true
                        )
                    }
                    "Sunday" -> {
                        selected(
                            binding.findViewById(R.id.sunday_txt),
                            true
                        )
                    }
                    "Monday" -> {
                        selected(
                            binding.findViewById(R.id.monday_txt),
                            true
                        )
                    }
                    "Tuesday" -> {
                        selected(
                            binding.findViewById(R.id.tuesday_txt),
                            true
                        )
                    }
                    "Wednesday" -> {
                        selected(
                            binding.findViewById(R.id.wednesday_txt),
                            true
                        )
                    }
                    "Thursday" -> {
                        selected(
                            binding.findViewById(R.id.thursday_txt),
                            true
                        )
                    }
                    "Friday" -> {
                        selected(
                            binding.findViewById(R.id.friday_txt),
                            true
                        )
                    }
                }
            }
        }

        /**
         * Selecting also writes the cell's number back to config.selectedDay, and toInt throws
         * NumberFormatException if the cell text is blank or not a number. Deselecting drops the
         * background, which also erases today's marker, so setCurrentDay is run after the reset.
         */
        fun selected(view: AppCompatTextView, selected: Boolean) {
            if (selected) {
                view.background = ContextCompat.getDrawable(view.context, R.drawable.selected_date)
                view.setTextColor(ContextCompat.getColor(view.context, R.color.white))
                config.selectedDay = view.text.toString().toInt()
            } else {
                view.background = null
                view.setTextColor(ContextCompat.getColor(view.context, R.color.textPrimary))
            }
        }

        /**
         * Puts the current_date background on the cell for an English weekday name; names it does
         * not know change nothing.
         */
        private fun setCurrentDay(todayStr: String) {
            when (todayStr) {
                "Monday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.monday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
                "Tuesday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.tuesday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
                "Wednesday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.wednesday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
                "Thursday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.thursday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
                "Friday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.friday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
                "Saturday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.saturday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
                "Sunday" -> {
                    binding.findViewById<AppCompatTextView>(R.id.sunday_txt).background =
                        ContextCompat.getDrawable(context, R.drawable.current_date)
                }
            }
        }

        /**
         * Maps an English weekday name to its Persian name and returns "" for anything else.
         */
        fun getPersianMonthStr(monthStr: String): String {
            return when (monthStr) {
                "Saturday" -> "شنبه"
                "Sunday" -> "یکشنبه"
                "Monday" -> "دوشنبه"
                "Tuesday" -> "سه شنبه"
                "Wednesday" -> "چهارشنبه"
                "Thursday" -> "پنجشنبه"
                "Friday" -> "جمعه"
                else -> ""
            }
        }

        /**
         * Has the same layout as the adapter's selectedDate but takes precedence inside the
         * holder, so every click listener reports this string.
         */
        val selectedDate: String
            get() = "${getPersianMonthStr(config.selectedDayOfTheWeekStr)} ${config.selectedDay} ${config.selectedMonthStr} -${config.currentYear}/${config.selectedMonth}/${config.selectedDay}"
        /**
         * Each of the seven listeners runs the same steps with its own index. It reads the month
         * (second '/' part) from the captured date, stores the day index, the cell number, the
         * full date and the English weekday name in config, notifies the listener, then restyles.
         * config is written before the invoke so the selectedDate getter reads the new values.
         */
        fun onClick(days: Array<String>) {
            binding.findViewById<AppCompatTextView>(R.id.saturday_txt).setOnClickListener {
                config.selectedMonth = days[0].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 0
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.saturday_txt).text.toString()
                        .toInt()
                config.selectedDate = days[0]
                config.selectedDayOfTheWeekStr = "Saturday"
                onSelectDayListener.invoke(selectedDate)
                // In weekly mode only this row is restyled. disableDayOfAnotherMonth runs again
                // because selected(false) resets every cell to textPrimary, which would otherwise
                // undo the grey on out-of-month cells.
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Saturday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    // In monthly mode the old highlight may be in another row, so every row is
                    // rebound to clear it.
                    notifyDataSetChanged()
                }
            }
            // Same steps as Saturday with index 1. Assigning selectedDate before the month here
            // does not change the result, because nothing reads config until the listener call.
            binding.findViewById<AppCompatTextView>(R.id.sunday_txt).setOnClickListener {
                config.selectedDate = days[1]
                config.selectedMonth = days[1].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 1
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.sunday_txt).text.toString().toInt()
                config.selectedDayOfTheWeekStr = "Sunday"
                onSelectDayListener.invoke(selectedDate)
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Sunday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    notifyDataSetChanged()
                }
            }
            binding.findViewById<AppCompatTextView>(R.id.monday_txt).setOnClickListener {
                config.selectedDate = days[2]
                config.selectedMonth = days[2].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 2
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.monday_txt).text.toString()
                        .toInt()
                config.selectedDayOfTheWeekStr = "Monday"
                onSelectDayListener.invoke(selectedDate)
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Monday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    notifyDataSetChanged()
                }
            }
            binding.findViewById<AppCompatTextView>(R.id.tuesday_txt).setOnClickListener {
                config.selectedDate = days[3]
                config.selectedMonth = days[3].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 3
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.tuesday_txt).text.toString()
                        .toInt()
                config.selectedDayOfTheWeekStr = "Tuesday"
                onSelectDayListener.invoke(selectedDate)
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Tuesday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    notifyDataSetChanged()
                }
            }
            binding.findViewById<AppCompatTextView>(R.id.wednesday_txt).setOnClickListener {
                config.selectedDate = days[4]
                config.selectedMonth = days[4].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 4
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.wednesday_txt).text.toString()
                        .toInt()
                config.selectedDayOfTheWeekStr = "Wednesday"
                onSelectDayListener.invoke(selectedDate)
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Wednesday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    notifyDataSetChanged()
                }
            }
            binding.findViewById<AppCompatTextView>(R.id.thursday_txt).setOnClickListener {
                config.selectedDate = days[5]
                config.selectedMonth = days[5].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 5
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.thursday_txt).text.toString()
                        .toInt()
                config.selectedDayOfTheWeekStr = "Thursday"
                onSelectDayListener.invoke(selectedDate)
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Thursday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    notifyDataSetChanged()
                }
            }
            // The last of the seven listeners, with index 6. If this cell is blank, the toInt on
            // its text throws before config or the listener are updated.
            binding.findViewById<AppCompatTextView>(R.id.friday_txt).setOnClickListener {
                config.selectedDate = days[6]
                config.selectedMonth = days[6].split(*charArrayOf('/'))[1].toInt()
                config.selectedDayOfweek = 6
                config.selectedDay =
                    binding.findViewById<AppCompatTextView>(R.id.friday_txt).text.toString().toInt()
                config.selectedDayOfTheWeekStr = "Friday"
                onSelectDayListener.invoke(selectedDate)
                if (mode == CalendarMode.WEEKLY) {
                    selectCurrentDateAndMonth("Friday")
                    disableDayOfAnotherMonth(config.currentWeek)
                } else {
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Marks the dot under every day of this week that has an exam starting on it. Dots are
         * only ever turned on here, so clearExamIcon must run first on a recycled row.
         */
        fun setExams() {
            for (exam in examsList) {
                // happeningFromDate is split as a "yyyy-MM-ddT…" timestamp: the part before 'T'
                // gives "2023-10-07", and splitting on '-' gives year 2023, month 10, day 7.
                val examDate = exam.happeningFromDate.split(*charArrayOf('T'))[0]
                val date = examDate.split(*charArrayOf('-'))
                // gregorian_to_jalali returns year, month and day as integers; for 2023, 10, 7
                // that is 1402, 7, 15.
                val shamsiDay =
                    PersianDate().gregorian_to_jalali(date[0].toInt(), date[1].toInt(), date[2].toInt())
                // Joining without padding gives "1402/7/15", the same shape as the weeksList
                // strings, so indexOf can match them exactly.
                val day = "${shamsiDay[0]}/${shamsiDay[1]}/${shamsiDay[2]}"
                // indexOf returns -1 for an exam outside this week, and no branch handles that.
                // Several exams on one day just set the same dot visible again.
                when (days.indexOf(day)) {
                    0 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_saturday),
                            true
                        )
                    }
                    1 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_sunday),
                            true
                        )
                    }
                    2 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_monday),
                            true
                        )
                    }
                    3 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_tuesday),
                            true
                        )
                    }
                    4 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_wednesday),
                            true
                        )
                    }
                    5 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_thursday),
                            true
                        )
                    }
                    6 -> {
                        hasExam(
                            binding.findViewById(R.id.dot_exam_friday),
                            true
                        )
                    }
                }
            }
        }

        /**
         * Hides all seven exam dots so a recycled row does not keep dots from the week it showed
         * before.
         */
        fun clearExamIcon() {
            hasExam(
                binding.findViewById(R.id.dot_exam_saturday),
                false
            )
            hasExam(
                binding.findViewById(R.id.dot_exam_sunday),
                false
            )
            hasExam(
                binding.findViewById(R.id.dot_exam_monday),
                false
            )
            hasExam(
                binding.findViewById(R.id.dot_exam_tuesday),
                false
            )
            hasExam(
                binding.findViewById(R.id.dot_exam_wednesday),
                false
            )
            hasExam(
                binding.findViewById(R.id.dot_exam_thursday),
                false
            )
            hasExam(
                binding.findViewById(R.id.dot_exam_friday),
                false
            )
        }

        /**
         * GONE rather than INVISIBLE, so a hidden dot takes no layout space.
         */
        fun hasExam(view: AppCompatImageView, hasExam: Boolean) {
            if (hasExam) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }


    /**
     * The order matters: days is set, cells and listeners are filled, the selection and today are
     * styled, dots are reset and set, and out-of-month cells are greyed last.
     */
    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        // Must come first because selectCurrentDateAndMonth and setExams read days; reading a
        // lateinit property before it is assigned throws.
        days = weeksList[position]
        holder.bind(days, position)
        // Passing the stored weekday name re-highlights the selection whenever its date falls in
        // this row.
        holder.selectCurrentDateAndMonth(config.selectedDayOfTheWeekStr)
        // Dots are cleared before setExams adds this week's dots.
        holder.clearExamIcon()
        holder.setExams()
        // Greying runs after bind because setOnClickListener makes a view clickable again. It also
        // runs after the selection reset, which had set every cell back to textPrimary.
        if (mode == CalendarMode.WEEKLY){
            holder.disableDayOfAnotherMonth(config.currentWeek)
        }
        if (mode == CalendarMode.MONTHLY) {
            // In monthly mode only the first row and the row at totalWeekIndex can hold days of
            // other months, so only those rows are passed their own position.
            if (position == 0 || position == config.totalWeekIndex) {
                holder.disableDayOfAnotherMonth(position)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself;
     * inflating against parent still applies its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.calendar_item, parent, false)
        return CalendarViewHolder(view)
    }

    /**
     * One row per week array, so the row count is the number of weeks supplied.
     */
    override fun getItemCount(): Int = weeksList.size

    // Translates weekday names between English and Persian
    private fun getWeekStr(weekStr: String, gregToPersian: Boolean = true): String {
        // The default direction maps English names to Persian ones, and passing false maps Persian
        // names back to English. Any name not listed returns "". The selectedDate getter calls it
        // with the default.
        if (gregToPersian) {
            return when (weekStr) {
                "Saturday" -> "شنبه"
                "Sunday" -> "یکشنبه"
                "Monday" -> "دوشنبه"
                "Tuesday" -> "سه شنبه"
                "Wednesday" -> "چهارشنبه"
                "Thursday" -> "پنجشنبه"
                "Friday" -> "جمعه"
                else -> ""
            }
        } else {
            return when (weekStr) {
                "شنبه" -> "Saturday"
                "یکشنبه" -> "Sunday"
                "دوشنبه" -> "Monday"
                "سه شنبه" -> "Tuesday"
                "چهارشنبه" -> "Wednesday"
                "پنجشنبه" -> "Thursday"
                "جمعه" -> "Friday"
                else -> ""
            }
        }
    }
}
