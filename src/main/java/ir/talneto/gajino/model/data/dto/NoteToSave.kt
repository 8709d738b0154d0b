package ir.talneto.gajino.model.data.dto

/**
 * A note to add (id 0) or update.
 */
data class NoteToSave(
    var id: Long = 0,
    var chapterId: Long = 0,
    var noteText: String? = null
)
