/*
 * Holds a list of Result items, an integer status and a message string.
 */
package ir.talneto.gajino.model.data.dto

data class UserRewardBean(
        var result: List<Result>,
        val status: Int,
        val message: String
)
