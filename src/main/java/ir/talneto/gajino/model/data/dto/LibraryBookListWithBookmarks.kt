/*
 * Wraps a mutable list of LibraryBookWithBookmark entries under bookmarked.
 */
package ir.talneto.gajino.model.data.dto

data class LibraryBookListWithBookmarks(
    val bookmarked: ArrayList<LibraryBookWithBookmark>
)
