package ir.talneto.gajino.model.data.dto

/**
 * A new support ticket: the user, the topic (an FAQ entry id) and the first message.
 */
class CreateTicket {
    var userId: Long = 0
    var ticketSubjectId: Int = 0
    var text: String? = null
}
