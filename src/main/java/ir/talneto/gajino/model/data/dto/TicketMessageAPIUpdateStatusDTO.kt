package ir.talneto.gajino.model.data.dto

/**
 * A new read status (2 = read) for one chat message.
 */
data class TicketMessageAPIUpdateStatusDTO(
    val id: Int,
    val senderId: Int,
    val status: Int
)
