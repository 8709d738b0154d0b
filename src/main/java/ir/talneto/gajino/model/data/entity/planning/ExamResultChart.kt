/*
 * Correct, wrong and unanswered answer counts of one chapter.
 */
package ir.talneto.gajino.model.data.entity.planning

data class ExamResultChart(
    val chapterId: Int,
    val trueAnswerCount: Int,
    val falseAnswerCount: Int,
    val noAnswerCount: Int
)
