package ir.talneto.gajino.model.data.dto

/**
 * Read statuses of several messages of one ticket, sent together.
 */
data class TicketBulkMessageAPIUpdateStatusDTO(
    val ticketId: Int,
    val userId: Long,
    val messages: List<TicketMessageAPIUpdateStatusDTO>
)
