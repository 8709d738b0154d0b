/*
 * Holds a user's watch position with an optional normal video and an optional book video.
 */
package ir.talneto.gajino.model.data.entity.video

data class LastVideo(
    val userId: Int,
    val watchedUntil: Int,
    val mediaType: Int,
    val normalVideo: LastNormalVideo?,
    val bookVideo: LastBookVideo?
)
