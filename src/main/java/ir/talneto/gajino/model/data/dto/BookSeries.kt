/*
 * A book series entry with its numeric id and title.
 */
package ir.talneto.gajino.model.data.dto

data class BookSeries(
    val id: Int,
    val title: String
)
