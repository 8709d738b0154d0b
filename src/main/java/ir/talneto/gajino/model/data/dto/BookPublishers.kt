/*
 * A publisher entry with its numeric id and display title.
 */
package ir.talneto.gajino.model.data.dto

data class BookPublishers(
    val id: Int,
    val title: String
)
