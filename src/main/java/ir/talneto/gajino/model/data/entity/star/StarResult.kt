package ir.talneto.gajino.model.data.entity.star

import java.io.Serializable

/**
 * Stars just earned: a message, the items behind them (null when none) and the new total.
 */
data class StarResult(
    val message: String,
    val starItems: List<StarItem>?,
    val totalStarCount: Int
) : Serializable
