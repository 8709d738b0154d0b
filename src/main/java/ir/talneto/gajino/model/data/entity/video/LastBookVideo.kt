/*
 * Holds a book video record; only bookId and iconUrl are required non-null.
 */
package ir.talneto.gajino.model.data.entity.video

import ir.talneto.gajino.model.data.dto.BookChapter

/**
 * Only chapter has a default, which is null.
 */
data class LastBookVideo(
    val bookId: Int,
    val iconUrl: String,
    var title: String?,
    var imageUrl: String?,
    var colorCode: String?,
    var chapter: BookChapter? = null,
    var countSubject: Int?,
    var subjectId: Int?
)
