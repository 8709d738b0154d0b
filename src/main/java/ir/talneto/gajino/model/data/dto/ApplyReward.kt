/*
 * Carries a reply's message text, a boolean result and an integer status.
 */
package ir.talneto.gajino.model.data.dto

data class ApplyReward(
    val message: String,
    val result: Boolean,
    val status: Int
)
