/*
 * Holds a reward's name, button title, score, and total and real days.
 */
package ir.talneto.gajino.model.data.dto

data class Reward(
    val totalDays: Int,
    val realDays: Int,
    val score: Int,
    val rewardName: String,
    val titleButton: String
)
