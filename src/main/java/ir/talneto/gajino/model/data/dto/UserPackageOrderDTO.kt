package ir.talneto.gajino.model.data.dto

/**
 * A package order sent after payment; bankingPortalTypeId names the payment gateway.
 */
data class UserPackageOrderDTO(
    var packageDetailId: Long = 0,
    var bankingPortalTypeId: String? = null
)
