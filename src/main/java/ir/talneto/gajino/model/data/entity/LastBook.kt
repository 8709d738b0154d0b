/*
 * Immutable record pairing a user and book with a page number, chapter title, timestamps and file
 * URLs.
 */
package ir.talneto.gajino.model.data.entity

/**
 * Only title and iconUrl accept null.
 */
data class LastBook(
        val userId: Int,
        val bookId: Int,
        val bookLibraryGradeFieldId: Int,
        val pageNumber: Int,
        val createdDate: String,
        val updatedDate: String,
        val chapterTitle: String,
        val title: String?,
        val code: String,
        val shortDescription: String,
        val fileUrl: String,
        val filePreviewUrl: String,
        val iconUrl: String?
)
