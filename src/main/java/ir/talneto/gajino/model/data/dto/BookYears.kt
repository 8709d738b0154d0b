package ir.talneto.gajino.model.data.dto

/**
 * A publication year; id is the year itself.
 */
data class BookYears(
    val id: Int
)
