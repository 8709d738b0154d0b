package ir.talneto.gajino.model.data.entity.bookcategory

/**
 * A book tag offered for customising the library. isSelected is a local UI flag.
 */
data class BookCategory(
    val title: String,
    val description: String,
    val iconUrl: String,
    var isSelected: Boolean = false,
    val id: Int = 0
)
