package ir.talneto.gajino.model.data.dto

/**
 * One chat message of a ticket; an id of -1 marks a message not stored on the server yet.
 */
data class ChatModel(
    @JvmField val id: Int,
    @JvmField val senderId: Int,
    @JvmField val message: String
)
