package ir.talneto.gajino.model.data.entity.livechat

/**
 * A scheduled live class. Both times are "yyyy-MM-dd'T'HH:mm:ss" strings; currentDate is the
 * server's clock, which the countdown is measured against.
 */
data class LiveChat(
    val id: Long,
    val title: String,
    val masterName: String,
    val description: String?,
    val broadcastDateTime: String,
    val currentDate: String,
    val statusLive: Int
)
