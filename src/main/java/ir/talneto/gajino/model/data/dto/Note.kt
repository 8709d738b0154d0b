package ir.talneto.gajino.model.data.dto

/**
 * A saved note; an id of 0 or less means the chapter has no note yet.
 */
data class Note(
    @JvmField val id: Long,
    @JvmField val text: String?
)
