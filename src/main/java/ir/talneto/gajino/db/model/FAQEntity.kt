package ir.talneto.gajino.db.model

/**
 * A cached FAQ entry; parentId is 0 for a top-level entry.
 */
data class FAQEntity(
    val id: Int,
    val rootId: Int,
    val title: String,
    val parentId: Int,
    val answer: String?
)
