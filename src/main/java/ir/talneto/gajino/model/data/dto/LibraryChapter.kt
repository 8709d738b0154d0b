/*
 * Describes one chapter of a library book, with its page span inside the PDF, page count,
 * visibility flags and priority.
 */
package ir.talneto.gajino.model.data.dto

data class LibraryChapter(
    val bookLibraryId: Int,
    val code: String,
    val description: String,
    val fileUrlPrefix: String,
    val fromPageInPdf: Int,
    val id: Int,
    val isActive: Boolean,
    val isShow: Boolean,
    val mainCode: String,
    val pageCount: Int,
    val priority: Int,
    val title: String,
    val toPageInPdf: Int
)
