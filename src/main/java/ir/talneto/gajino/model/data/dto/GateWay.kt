/*
 * Holds one gateway record; only isDefault is var, so it alone can change after construction.
 */
package ir.talneto.gajino.model.data.dto

data class GateWay(
    val id: Int,
    val name: String?,
    val isActive: Boolean,
    var isDefault: Boolean,
    val imageURL: String
)
