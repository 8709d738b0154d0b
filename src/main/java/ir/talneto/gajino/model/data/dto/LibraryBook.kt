package ir.talneto.gajino.model.data.dto

import java.io.Serializable

/**
 * A book-store entry. Java callers read the fields directly; equals compares all of them, which
 * the paging adapter uses to spot changed rows.
 */
data class LibraryBook(
    @JvmField val bookLibraryId: Int,
    @JvmField val bookTitle: String,
    @JvmField val seriesTitle: String,
    @JvmField val iconUrl: String,
    @JvmField val bookLibraryGradeFieldId: Int = 0
) : Serializable
