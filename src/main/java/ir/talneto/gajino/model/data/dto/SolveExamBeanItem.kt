/*
 * Describes an exam with its date and time window, name and lesson counts, where tempVideoCount
 * can change.
 */
package ir.talneto.gajino.model.data.dto

data class SolveExamBeanItem(
    val id: Int,
    val examMediaGroupId: Int,
    val happeningFromDate: String,
    val happeningToDate: String,
    val happeningFromTime: String,
    val happeningToTime: String,
    val lessonsCountString: String,
    val lessonCount: Int,
    val name: String,
    var tempVideoCount: Int
){
    /**
     * Returns the first positive count as text, lessonCount before tempVideoCount, else
     * lessonsCountString; e.g. lessonCount 0 and tempVideoCount 3 gives "3".
     */
    fun getLessonCount_2(): String {
        return when {
            lessonCount > 0 -> {
                lessonCount.toString()
            }
            tempVideoCount > 0 -> {
                tempVideoCount.toString()
            }
            else -> {
                lessonsCountString
            }
        }
    }


}
