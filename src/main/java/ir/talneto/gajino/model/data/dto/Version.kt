package ir.talneto.gajino.model.data.dto

/**
 * The newest app version for this one; a versionCode above 0 means an update is available at
 * downloadLink.
 */
data class Version(
    @JvmField val versionCode: Int,
    @JvmField val downloadLink: String
)
