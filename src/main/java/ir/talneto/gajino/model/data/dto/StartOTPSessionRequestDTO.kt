/*
 * Holds a single requestSign string and has no other fields or logic.
 */
package ir.talneto.gajino.model.data.dto

data class StartOTPSessionRequestDTO(val requestSign: String)
