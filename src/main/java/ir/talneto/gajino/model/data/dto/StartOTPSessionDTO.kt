/*
 * Carries a key, a Double number and an OTP session id string.
 */
package ir.talneto.gajino.model.data.dto

data class StartOTPSessionDTO(
        val key: String,
        val number: Double,
        val otpSessionId: String
)
