/*
 * Carries a user package id with grade and field ids, all as Long values.
 */
package ir.talneto.gajino.model.data.dto

data class ChangePackageRequestDTO(
    val userPackageId: Long,
    val gradeId: Long,
    val fieldId: Long
)
