/*
 * Groups one library book's ids, titles, chapters, bookmarks and page numbers; bookmarks appear
 * both at this level and inside each chapter.
 */
package ir.talneto.gajino.model.data.dto

import java.util.ArrayList

data class BookmarkResult(
    val bookLibraryGradeFieldId : Int,
    val bookLibraryId : Int,
    val bookLibraryIsInteractive: Boolean,
    val bookLibraryTitle: String,
    val chapters: ArrayList<Chapter>,
    val bookMarks: ArrayList<BookmarkList.BookmarkModel>,
    val fieldTitle: String,
    val gradeTitle: String,
    val pageNumbers: List<Int>,
    val userBookLibraryId: String
)
