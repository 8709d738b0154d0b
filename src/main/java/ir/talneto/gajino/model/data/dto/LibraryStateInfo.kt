package ir.talneto.gajino.model.data.dto

/**
 * How many books the user's package allows in the library (limitCount) and how many are there.
 */
data class LibraryStateInfo(
    @JvmField val limitCount: Int,
    @JvmField val userBookCount: Int,
    @JvmField val packageTypeTitle: String
)
