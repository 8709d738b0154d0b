/*
 * Records a book library entry with its title, image address and a page number.
 */
package ir.talneto.gajino.model.data.dto

data class PdfRecentManagerModel(
    var bookLibraryGradeFieldId: Int,
    var bookTitle: String?,
    var imgAddress: String?,
    var pageNumber: Int
)
