package ir.talneto.gajino.model.data.dto

/**
 * The feedback form for videos: the answers the user can pick (with their text) and the feedback
 * type, which is null when the server sends none.
 */
data class Feedback(
    val answers: List<FeedbackAnswer>,
    val feedBack: FeedbackType?
) {
    data class FeedbackAnswer(val id: Long, val text: String?)

    data class FeedbackType(val id: Long)
}
