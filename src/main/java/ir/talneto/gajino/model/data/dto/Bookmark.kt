package ir.talneto.gajino.model.data.dto

/**
 * A new bookmark as sent to the server.
 */
data class Bookmark(
    val bookLibraryGradeFieldId: Int,
    val pageNumber: Int,
    val title: String
)
