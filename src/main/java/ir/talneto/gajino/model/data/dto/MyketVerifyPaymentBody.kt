package ir.talneto.gajino.model.data.dto

/**
 * Asks the server to verify a Myket purchase token for the app's package name.
 */
data class MyketVerifyPaymentBody(
    val packageName: String,
    val sku: Int,
    val token: String,
    val userId: String
)
