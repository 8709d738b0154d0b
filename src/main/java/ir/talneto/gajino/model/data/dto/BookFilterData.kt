package ir.talneto.gajino.model.data.dto

/**
 * The values the book-store filter can offer.
 */
data class BookFilterData(
    val bookPublishers: List<BookPublishers>,
    val bookTags: List<BookTags>,
    val bookSeries: List<BookSeries>,
    val bookAuthors: List<BookAuthors>,
    val bookYears: List<BookYears>
)
