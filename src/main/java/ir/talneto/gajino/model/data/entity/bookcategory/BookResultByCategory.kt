package ir.talneto.gajino.model.data.entity.bookcategory

import ir.talneto.gajino.model.data.dto.LibraryBook

/**
 * The books of one series.
 */
data class BookResultByCategory(
    val seriesId: Long,
    val seriesTitle: String,
    val booksList: ArrayList<LibraryBook>
)
