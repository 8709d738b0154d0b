package ir.talneto.gajino.model.data.dto

/**
 * The outcome of a discount code: whether it applied, the new final price and the amount taken
 * off (rials), and the token to buy the discounted package through Cafe Bazaar.
 */
data class VoucherResult(
    val success: Boolean,
    val finalPrice: Long,
    val offPrice: Long,
    val tokenForCafeBazaar: String
)
