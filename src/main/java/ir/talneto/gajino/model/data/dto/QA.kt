package ir.talneto.gajino.model.data.dto

/**
 * One answered question as sent when a quiz is saved.
 */
data class QA(
    val questionId: Long,
    val selectedAnswerId: Long
)
