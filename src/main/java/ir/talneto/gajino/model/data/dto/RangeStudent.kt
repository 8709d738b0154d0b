/*
 * Holds one student's name, avatar URL, score, user id and rn value.
 */
package ir.talneto.gajino.model.data.dto

data class RangeStudent(
    val avatarImgUrl: String,
    val firstName: String,
    val lastName: String,
    val rn: Int,
    val score: Int,
    val userId: Int
)
