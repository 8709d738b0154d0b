/*
 * Does the same job as VideoFragmentConfiguration without the video type, carrying only the view
 * type and URL in a Serializable value.
 */
package ir.talneto.gajino.model.data.entity.video

import java.io.Serializable

data class VideoFragmentConfigurationNew(
    val viewType: ExoViewType,
    val url: String,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFragmentConfigurationNew) return false

        if (viewType != other.viewType) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Combines viewType and then url with the factor 31, matching the two fields that equals
     * checks.
     */
    override fun hashCode(): Int {
        var result = viewType.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }
}
