package ir.talneto.gajino.model.data.dto

/**
 * The online-exam home page: the exam running now and the next one; either is null when there is
 * none.
 */
data class OnlineExamMainPageSecondDTO(
    val inProgressStatus: Exam?,
    val nextStatus: Exam?
)
