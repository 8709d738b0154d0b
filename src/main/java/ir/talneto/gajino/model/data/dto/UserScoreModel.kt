/*
 * Pairs a user's score entries with reward-status results in mutable lists.
 */
package ir.talneto.gajino.model.data.dto

import java.util.ArrayList

data class UserScoreModel(
    val userScores: ArrayList<WalletScoreDTO>,
    val userRewardStatuses: ArrayList<Result>)
