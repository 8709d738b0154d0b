package ir.talneto.gajino.model.data.dto

/**
 * The user's own referral code, put into the invitation link.
 */
data class CustomerRefrenceModel(
    val selfReference: String
)
