/*
 * Holds one FAQ entry and maps it to FAQEntity, copying each field unchanged except parentId.
 */
package ir.talneto.gajino.model.data.dto

import ir.talneto.gajino.db.model.FAQEntity

data class FAQ(
    val id: Int,
    val rootId: Int,
    val title: String,
    val parentId: Int?,
    val answer: String?
)

fun FAQ.toFAQEntity() = FAQEntity(
    id = this.id,
    rootId = this.rootId,
    title = this.title,
    parentId = this.parentId ?: 0,
    answer = this.answer
)
