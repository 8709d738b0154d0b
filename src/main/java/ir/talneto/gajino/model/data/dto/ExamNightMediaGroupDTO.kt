package ir.talneto.gajino.model.data.dto

/**
 * An exam-night video group; videos may be null.
 */
data class ExamNightMediaGroupDTO(
    val _id: String,
    val groupId: Int,
    val groupTitle: String,
    val videos: List<ExamNightVideoDTO>?
)
