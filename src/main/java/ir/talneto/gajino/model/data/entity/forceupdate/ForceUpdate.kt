package ir.talneto.gajino.model.data.entity.forceupdate

/**
 * The latest app version; content lists the changes, one per "\r\n"-separated line.
 */
data class ForceUpdate(
    val version: String,
    val content: String,
    val isForceUpdate: Boolean
)
