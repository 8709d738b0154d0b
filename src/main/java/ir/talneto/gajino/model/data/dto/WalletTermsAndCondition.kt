/*
 * A single titled block of text in the wallet's terms and conditions.
 */
package ir.talneto.gajino.model.data.dto

data class WalletTermsAndCondition(
    val title: String,
    val text: String
)
