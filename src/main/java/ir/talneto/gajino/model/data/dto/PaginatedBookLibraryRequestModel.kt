/*
 * Book library page request; by default it asks for page 1 of 10 active, shown items.
 */
package ir.talneto.gajino.model.data.dto

data class PaginatedBookLibraryRequestModel(
    var pageNumber: Int = 1,
    var pageSize: Int = 10,
    val gradeFieldId : Int = 0,
    val isActive: Boolean = true,
    val isShow: Boolean = true
)
