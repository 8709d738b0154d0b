package ir.talneto.gajino.model.data.dto

import java.io.Serializable

/**
 * A book on the user's shelf, with its like state and whether it is an interactive book (read by
 * chapter). Java callers read the fields directly.
 */
data class LibraryBookWithBookmark(
    @JvmField val bookLibraryId: Int,
    @JvmField val bookLibraryGradeFieldId: Int,
    @JvmField val bookLibraryTitle: String,
    @JvmField val serieTitle: String,
    @JvmField val bookPublisherTitle: String,
    @JvmField val iconUrl: String,
    @JvmField val likeCount: Int,
    @JvmField val isUserLiked: Boolean,
    @JvmField val isUserDisLiked: Boolean,
    @JvmField val bookLibraryIsInteractive: Boolean = false
) : Serializable
