package ir.talneto.gajino.model.data.dto

/**
 * A new chat message on a ticket; id is 0 until the server assigns one.
 */
data class CreateMessage(
    val id: Int,
    val ticketId: Int,
    val userId: Int,
    val text: String
)
