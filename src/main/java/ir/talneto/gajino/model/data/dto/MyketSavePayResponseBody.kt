package ir.talneto.gajino.model.data.dto

/**
 * Logs how a Myket purchase ended; date is Gregorian "yyyy-MM-dd" and data the store's reply.
 */
data class MyketSavePayResponseBody(
    val userId: Int,
    val responseType: Int,
    val date: String,
    val sku: Int,
    val data: String
)
