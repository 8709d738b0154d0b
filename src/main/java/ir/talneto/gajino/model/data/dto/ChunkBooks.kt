/*
 * Describes one page range of a book, with both chunk fields left untyped as Any.
 */
package ir.talneto.gajino.model.data.dto

data class ChunkBooks(
    val startPage: Int,
    val endPage : Int,
    val totalBookPage: Int,
    val chunkBytes: Any,
    val chunkBytesBase64: Any?
)
