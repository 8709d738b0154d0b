/*
 * Pairs a reward with its type id, reward id and readiness flag.
 */
package ir.talneto.gajino.model.data.dto

data class Result(
    val rewardTypeId: Int,
    val reward: Reward,
    val ready: Boolean,
    val rewardId: Int
)
