/*
 * Wraps a single integer rating value in a one-field data class.
 */
package ir.talneto.gajino.model.data.dto

data class RateValue(
    val ratevalue: Int
)
