package ir.talneto.gajino.model.data.dto

/**
 * A discount code to apply to a package at its current final price.
 */
data class VoucherModel(
    val packageId: Long,
    val code: String,
    val finalPrice: Long
)
