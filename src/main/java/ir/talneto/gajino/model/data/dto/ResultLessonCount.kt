/*
 * Pairs an exam media group id with its count of media.
 */
package ir.talneto.gajino.model.data.dto

data class ResultLessonCount(
    val examMediaGroupId: Int,
    val mediaCount: Int
)
