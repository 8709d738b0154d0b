/*
 * Carries an OTP session id along with a key and a numeric value stored as Double.
 */
package ir.talneto.gajino.model.data.dto

data class OTPSendCodeDTO(
    val key: String,
    val number: Double,
    val otpSessionId: String
)
