/*
 * Carries selected grade-field ids, which Gson reads from the JSON key bookLibraryGradeFieldIds.
 */
package ir.talneto.gajino.model.data.dto

import com.google.gson.annotations.SerializedName

data class LibraryBookSelectedItem(
    @SerializedName("bookLibraryGradeFieldIds")
    val bookLibraryGradeFieldIds: List<Int>
)
