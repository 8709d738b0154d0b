package ir.talneto.gajino.model.data.dto

/**
 * An exam-night video; duration is in seconds and streamType is null when the server sends none.
 */
data class ExamNightVideoDTO(
    val id: Int,
    val title: String,
    val semester: String,
    val thumbnailUrl: String,
    val duration: Int,
    val streamType: Int?
)
