/*
 * Only Exponent and Modulus are required strings; the other six key fields are nullable Any.
 */
package ir.talneto.gajino.model.data.entity.hello

data class PublicKeyEntity(
        val D: Any?,
        val DP: Any?,
        val DQ: Any?,
        val Exponent: String,
        val InverseQ: Any?,
        val Modulus: String,
        val P: Any?,
        val Q: Any?
)
