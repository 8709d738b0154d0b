package ir.talneto.gajino.model.data.entity.planning

/**
 * Test results of one chapter; chapterSummery (sic) is the chapter's short label for the chart.
 */
data class ExamChapterPercentResult(
    val chapterId: Int,
    val chapterTitle: String,
    val chapterSummery: String,
    val examDate: String,
    val percentage: Double,
    val trueAnswerCount: Int,
    val falseAnswerCount: Int,
    val noAnswerCount: Int
)
