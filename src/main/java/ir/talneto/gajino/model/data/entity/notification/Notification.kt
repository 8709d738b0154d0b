package ir.talneto.gajino.model.data.entity.notification

/**
 * A notification of the user; message is HTML and may be missing.
 */
data class Notification(
    val title: String,
    val message: String?,
    val createDate: String
)
