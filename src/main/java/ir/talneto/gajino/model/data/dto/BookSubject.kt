/*
 * A subject with id, title and video URL that Java serialization can carry.
 */
package ir.talneto.gajino.model.data.dto

import java.io.Serializable

data class BookSubject(
    val id: Int,
    val title: String,
    val videoUrl: String
) : Serializable
