package ir.talneto.gajino.model.data.entity.planning

/**
 * One test taken on a chapter; createDate starts with "yyyy-MM-dd ".
 */
data class ExamDetailByChapterResult(
    val settingId: Long,
    val createDate: String,
    val examTotalPercentage: Double,
    val countTrueAnswers: Int,
    val countFalseAnswers: Int,
    val countNoResponseAnswers: Int
)
