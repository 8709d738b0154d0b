/*
 * Describes one banner; every field except isActive is nullable, and all fields stay reassignable
 * after construction.
 */
package ir.talneto.gajino.model.data.dto

data class Banner(
        var id: Int?,
        var url: String?,
        var title: String?,
        var description: String?,
        var groupId: Int?,
        var redirectUrl: String?,
        var orderBy: Int?,
        var isActive: Boolean
)
