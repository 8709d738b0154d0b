/*
 * Stars earned for one reason; Serializable because StarResult holds a list of them.
 */
package ir.talneto.gajino.model.data.entity.star

import java.io.Serializable

data class StarItem(
    val starCount: Int,
    val reason: String
) : Serializable
