package ir.talneto.gajino.model.data.entity.planning

/**
 * A task inside a planned lesson. itemType 1 is a book, 2 a page range of a book, and the others
 * a video (mediaUrl, starting at mediaStartTime "h:m:s") or a test over chapterIds; settingId and
 * hasResult describe a test already taken.
 */
data class LessonPlaningItem(
    val id: Int?,
    val itemType: Int,
    val bookId: Int,
    val title: String,
    val description: String,
    val startPage: Long,
    val pdfUrl: String,
    val mediaUrl: String,
    val mediaStartTime: String,
    val questionCount: Int,
    val chapterIds: ArrayList<Int>,
    val settingId: Long,
    val hasResult: Boolean
)
