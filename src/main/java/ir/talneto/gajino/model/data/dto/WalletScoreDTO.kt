/*
 * One wallet score entry, with empty default dates, type zero and an untyped value.
 */
package ir.talneto.gajino.model.data.dto

data class WalletScoreDTO(
    val scoreRuleId: Int,
    val scoreRuleTitle: String,
    var scoreDate: String? = "",
    var scoreDateName: String? = "",
    var type: Int = 0,
    val scoreValue: Any
)
