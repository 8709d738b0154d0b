package ir.talneto.gajino.model.data.entity.planning

/**
 * Summary of the user's last test.
 */
data class LastExamResult(
    val settingId: Long,
    val bookTitle: String,
    val examDate: String,
    val percentage: Double,
    val trueAnswerCount: Int,
    val falseAnswerCount: Int,
    val noAnswerCount: Int
)
