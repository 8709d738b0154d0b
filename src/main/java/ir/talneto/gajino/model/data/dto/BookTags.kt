/*
 * A tag entry holding its numeric id and display title.
 */
package ir.talneto.gajino.model.data.dto

data class BookTags(
    val id: Int,
    val title: String
)
