package ir.talneto.gajino.model.data.dto

import java.io.Serializable

/**
 * A support ticket. ticketSubject is null when the ticket has no subject;
 * operatorUnreadMessageCount counts operator replies the user has not read.
 */
data class TicketModel(
    val id: Long,
    val insertedDate: String,
    val ticketStatus: Int,
    val ticketSubject: TicketSubject?,
    val operatorUnreadMessageCount: Int
) : Serializable {
    data class TicketSubject(
        @JvmField val text: String
    ) : Serializable
}
