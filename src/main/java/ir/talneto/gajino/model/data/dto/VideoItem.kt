package ir.talneto.gajino.model.data.dto

import java.io.Serializable

/**
 * A lesson video. In the journey the server sends id, duration (seconds), masterName and
 * videoUrl; the client then stamps in the chapter, book and section it was shown under.
 */
data class VideoItem(
    @JvmField val id: Long,
    @JvmField var chapterId: Long,
    @JvmField var bookId: Long,
    @JvmField var bookTitle: String?,
    @JvmField var sectionId: Long,
    @JvmField val duration: Long,
    @JvmField val masterName: String?,
    @JvmField val videoUrl: String?
) : Serializable
