/*
 * Holds one online-exam video ready for display, pairing a preformatted duration text with the raw
 * seconds value and the playback type chosen by the mapper.
 */
package ir.talneto.gajino.model.data.entity.video

data class OnlineExamVideoEntity(
    val formattedDuration: String,
    val duration: Int,
    val examMediaId: Int,
    val examMediaTitle: String,
    val priority: Int,
    val description: String,
    val thumbnailPath: String,
    val videoType: ExoVideoTypes,
) {
    // Equality ignores duration, description, thumbnail and video type.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as OnlineExamVideoEntity

        if (formattedDuration != other.formattedDuration) return false
        if (examMediaId != other.examMediaId) return false
        if (examMediaTitle != other.examMediaTitle) return false
        if (priority != other.priority) return false

        return true
    }

    /**
     * Mixes the same four fields that equals checks, multiplying by 31 at each step, so objects
     * that compare equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = formattedDuration.hashCode()
        result = 31 * result + examMediaId
        result = 31 * result + examMediaTitle.hashCode()
        result = 31 * result + priority
        return result
    }
}
