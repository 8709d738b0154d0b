/*
 * Pairs a year key, which may be null, with its display text.
 */
package ir.talneto.gajino.model.data.dto

data class OnlineExamYearFilter(
    val key: Int?,
    val value: String
)
