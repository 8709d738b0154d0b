/*
 * Pairs a video bitrate with the label shown for that quality.
 */
package ir.talneto.gajino.model.data.entity.video

data class ExoVideoQualityEntity(
    val bitrate: Int,
    val label: String
)
