package ir.talneto.gajino.model.data.entity.video

/**
 * How the video player is laid out.
 */
enum class ExoViewType {
    DEFAULT
}
