package ir.talneto.gajino.model.data.entity.planning

/**
 * An option of an answered question; userAnswerForQuestion is 1 when the user picked it.
 */
data class Answer(
    val questionId: Long,
    val questionAnswerText: String,
    val isTrue: Boolean,
    val userAnswerForQuestion: Int
)
