/*
 * Holds one student's avatar URL, name, rn value, score and user id.
 */
package ir.talneto.gajino.model.data.dto

data class TopStudent(
        val avatarImgUrl: String,
        val firstName: String,
        val lastName: String,
        val rn: Int,
        val score: Int,
        val userId: Int
)
