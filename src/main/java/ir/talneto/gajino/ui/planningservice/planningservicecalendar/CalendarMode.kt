/*
 * Chooses whether the planning calendar shows one week row or a whole month.
 */
package ir.talneto.gajino.ui.planningservice.planningservicecalendar

enum class CalendarMode {
    WEEKLY, MONTHLY
}
