package ir.talneto.gajino.model.data.entity.planning

/**
 * The document (chapter file) that holds a page of a book; fromPageInBook is its first page.
 */
data class BookResult(
    val id: Long,
    val fromPageInBook: Long
)
