package ir.talneto.gajino.model.data.dto

/**
 * Only named in the journey API; no caller reads it.
 */
class JourneyBook
