package ir.talneto.gajino.model.data.dto

/**
 * Only named in the ticket API; no caller builds it.
 */
class CreateTicket
