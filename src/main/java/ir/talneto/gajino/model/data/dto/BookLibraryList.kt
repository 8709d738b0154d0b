/*
 * Pairs a nullable list of library books with a count that is stored separately from the list.
 */
package ir.talneto.gajino.model.data.dto

data class BookLibraryList(
    var bookLibraryList: List<LibraryBook>?,
    val totalCount: Int
)
