package ir.talneto.gajino.ui.planningservice.planningservicecalendar

/**
 * The state a calendar page is drawn from: the shown Persian month, the selected day, and where
 * the month starts and ends in its week rows (index 0 = Saturday). Dates are "y/m/d".
 */
class CalendarConfig {
    var currentYear: Int = 0
    var selectedMonth: Int = 0
    var selectedDay: Int = 0
    var selectedDayOfweek: Int = 0

    /** English weekday name of the selected day, "Saturday" … "Friday". */
    var selectedDayOfTheWeekStr: String = ""
    var selectedMonthStr: String = ""
    var selectedDate: String = ""
    var daysInMonth: Int = 0

    /** Weekday index of the month's first day in the first week row. */
    var firstDayIndex: Int = 0

    /** Weekday index of the month's last day in the last week row. */
    var lastDayIndex: Int = 6

    /** Index of the last week row of the month. */
    var totalWeekIndex: Int = 0

    /** The week row shown in weekly mode. */
    var currentWeek: Int? = null
}
