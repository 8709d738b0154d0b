/*
 * Holds a chapter id, a subject title that may be null, and a journey type code.
 */
package ir.talneto.gajino.model.data.dto

data class UserAttainment(
    val chapterId: Long,
    val subjectTitle: String?,
    val journeyTypeId: Int
)
