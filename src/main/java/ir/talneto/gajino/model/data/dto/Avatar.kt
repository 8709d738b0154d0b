/*
 * A single avatar choice: the address of its image, never null.
 */
package ir.talneto.gajino.model.data.dto

data class Avatar(
    val avatarImgUrl: String
)
