/*
 * Holds a document response: its addresses and URLs, names and titles, page position and view
 * count.
 */
package ir.talneto.gajino.model.data.dto

/**
 * tags is typed Any, so any reader must check its runtime type before use.
 */
data class GetDocumentResponseModel(
    val rootAPI: String,
    val baseAddress: String,
    val id: Int,
    val name: String,
    val getClientURL: String,
    val url: String,
    val fromPage: Int,
    val totalPage: Int,
    val currentPage: Int,
    val physicalAddress: String,
    val chapterTitle: String,
    val subjectTitle: String,
    val bookName: String,
    val viewCount: Int,
    val tags: Any
)
