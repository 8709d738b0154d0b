/*
 * Describes one exam video with its stream URL, thumbnail and a mutable visibility flag, while
 * instances are compared only by their content fields.
 */
package ir.talneto.gajino.model.data.dto

data class OnlineExamVideoDTO (
    val duration: Int,
    val examMediaId: Int,
    val examMediaTitle: String,
    val priority: Int,
    val thumbnailPath: String,
    val streamType: Int?=null,
    val videoUrl: String,
    var isVisible: Boolean
) {
    // Equality and hash only take duration, id, title and priority into account
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance never equals this class, because the runtime classes must match
        // exactly.
        if (javaClass != other?.javaClass) return false

        other as OnlineExamVideoDTO

        if (duration != other.duration) return false
        if (examMediaId != other.examMediaId) return false
        if (examMediaTitle != other.examMediaTitle) return false
        return priority == other.priority
    }

    override fun hashCode(): Int {
        // Folds the same four fields that equals checks, using a multiplier of 31, so equal videos
        // hash alike even when isVisible or videoUrl differ.
        var result = duration
        result = 31 * result + examMediaId
        result = 31 * result + examMediaTitle.hashCode()
        result = 31 * result + priority
        return result
    }
}
