package ir.talneto.gajino.model.data.entity.livechat

/**
 * One chat line; userType tells a student's message from an admin's.
 */
data class LiveChatMessage(
    val userType: Int,
    val userFullName: String,
    val avatarImageUrl: String,
    val message: String
)
