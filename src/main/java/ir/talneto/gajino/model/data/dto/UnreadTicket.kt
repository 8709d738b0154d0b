/*
 * Built without arguments, it means no ticket and zero messages.
 */
package ir.talneto.gajino.model.data.dto

data class UnreadTicket(
        var hasTicket: Boolean = false,
        var countMessage: Int = 0
)
