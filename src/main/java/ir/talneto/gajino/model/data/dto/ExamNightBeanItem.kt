package ir.talneto.gajino.model.data.dto

/**
 * An exam-night video row; duration is in seconds.
 */
data class ExamNightBeanItem(
    val examMediaTitle: String,
    val semester: String,
    val thumbnailPath: String,
    val videoUrl: String,
    val duration: Int
)
