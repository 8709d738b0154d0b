package ir.talneto.gajino.model.data.dto

import java.io.Serializable

/**
 * A ticket topic; value is its title.
 */
data class TicketSubjectModel(
    @JvmField val id: Int,
    @JvmField val value: String?
) : Serializable
