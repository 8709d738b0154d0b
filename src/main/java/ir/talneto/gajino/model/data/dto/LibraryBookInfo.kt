package ir.talneto.gajino.model.data.dto

/**
 * Full details of one library book. hasBookBefore says whether the book is already in the
 * user's library; the client sets it once the book has been added. Java callers read the fields
 * directly.
 */
data class LibraryBookInfo(
    @JvmField val fullDetail: FullDetail,
    @JvmField val likeDislike: LikeDislike,
    @JvmField val authors: List<Author>,
    @JvmField val tags: List<LibraryBookTag>,
    @JvmField var hasBookBefore: Boolean
) {
    data class FullDetail(
        @JvmField val bookLibraryId: Int,
        @JvmField val bookLibraryGradeFieldId: Int,
        @JvmField val bookTitle: String,
        @JvmField val seriesTitle: String,
        @JvmField val gradeFieldTitle: String,
        @JvmField val edition: String,
        @JvmField val volumeOfFile: String,
        @JvmField val fullDescription: String,
        @JvmField val iconUrl: String,
        @JvmField val filePreviewUrl: String,
        @JvmField val pageCount: Int,
        @JvmField val isOldSchoolSystem: Boolean,
        @JvmField val isInteractive: Boolean
    )

    data class LikeDislike(
        @JvmField val likeCount: Int,
        @JvmField val isUserLiked: Boolean,
        @JvmField val isUserDisLiked: Boolean
    )

    data class Author(
        @JvmField val authorFullName: String
    )
}
