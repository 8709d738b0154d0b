/*
 * Carries a status flag and a voucher code of any type, reassignable later.
 */
package ir.talneto.gajino.model.data.dto

data class SendRewardResponse(
    val status: Boolean,
    var voucherCode: Any
)
