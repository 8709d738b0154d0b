package ir.talneto.gajino.model.data.dto

/**
 * A tag of a book, shown by its title in the book's tag list.
 */
class LibraryBookTag {
    @JvmField var title: String? = null
}
