/*
 * Bundles the playback type, view type and URL that a video fragment needs, and being Serializable
 * it can be passed as one value wherever Java serialization is used.
 */
package ir.talneto.gajino.model.data.entity.video

import java.io.Serializable

data class VideoFragmentConfiguration(
    val videoTypes: ExoVideoTypes,
    val viewType: ExoViewType,
    val url: String,
) : Serializable {
    /**
     * Compares all three fields, and hashCode combines the same fields in the same order, so equal
     * configurations hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFragmentConfiguration) return false

        if (videoTypes != other.videoTypes) return false
        if (viewType != other.viewType) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = videoTypes.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }
}
