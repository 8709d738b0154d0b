package ir.talneto.gajino.model.data.dto

/**
 * Logs the start of a Myket purchase; date is Gregorian "yyyy-MM-dd" and sku the package id.
 */
data class MyketSavePayRequestBody(
    val userId: Int,
    val date: String,
    val sku: Int,
    val data: String
)
