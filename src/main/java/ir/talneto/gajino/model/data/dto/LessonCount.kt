/*
 * Wraps a list of lesson count results as one response object.
 */
package ir.talneto.gajino.model.data.dto

data class LessonCount(
    val result: List<ResultLessonCount>
)
