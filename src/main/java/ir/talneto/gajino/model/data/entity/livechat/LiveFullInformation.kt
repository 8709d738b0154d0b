package ir.talneto.gajino.model.data.entity.livechat

/**
 * The messages of a live class sent after a row version, and the row version to ask from next.
 */
data class LiveFullInformation(
    val messages: List<LiveChatMessage>?,
    val rowVersion: Long
)
