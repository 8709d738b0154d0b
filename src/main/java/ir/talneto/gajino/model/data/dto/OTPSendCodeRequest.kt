/*
 * Wraps a single OTP code string for a request.
 */
package ir.talneto.gajino.model.data.dto

data class OTPSendCodeRequest(
    val otpCode: String
)
