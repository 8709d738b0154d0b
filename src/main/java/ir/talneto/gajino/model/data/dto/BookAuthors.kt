/*
 * One author the book filter can offer, an id with its title.
 */
package ir.talneto.gajino.model.data.dto

data class BookAuthors(
    val id: Int,
    val title: String
)
