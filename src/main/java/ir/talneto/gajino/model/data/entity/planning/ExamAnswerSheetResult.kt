package ir.talneto.gajino.model.data.entity.planning

/**
 * One question of a taken test with its options; createDate starts with "yyyy-MM-dd ".
 */
data class ExamAnswerSheetResult(
    val settingId: Long,
    val chapterId: Int,
    val questionId: Long,
    val bookTitle: String,
    val chapterTitle: String,
    val questionText: String,
    val answerText: String,
    val isLtr: Boolean,
    val ans: List<Answer>,
    val createDate: String
)
