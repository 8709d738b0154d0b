package ir.talneto.gajino.model.data.entity.livechat

/**
 * Details of one live class the user has joined: streamUrl is its HLS stream.
 */
data class LiveChatDetail(
    val id: Long,
    val title: String?,
    val masterName: String?,
    val streamUrl: String?,
    val onlineCount: Int
)
