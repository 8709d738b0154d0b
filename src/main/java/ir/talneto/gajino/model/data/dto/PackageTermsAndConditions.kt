/*
 * The terms-and-conditions text of a package, as one string.
 */
package ir.talneto.gajino.model.data.dto

data class PackageTermsAndConditions(
    val text: String
)
