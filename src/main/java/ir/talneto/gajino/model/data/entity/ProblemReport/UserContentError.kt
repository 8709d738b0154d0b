/*
 * Parcelable content error entry; only isSelected is var, so it can change after construction.
 */
package ir.talneto.gajino.model.data.entity.ProblemReport

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class UserContentError(
    val id: Int,
    val contentType: Int,
    val title: String,
    val hasDescription: Boolean,
    val isActive : Boolean,
    var isSelected :Boolean
) : Parcelable
