/*
 * Holds one user's like and dislike state for a content item.
 */
package ir.talneto.gajino.model.data.entity.usercontentlike

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
class UserContentLike(
    val id: Int,
    val contentType: Int,
    val contentId: Int,
    val userId: Int,
    val mediaType: Int,
    var likeCount: Int,
    var like: Boolean,
    var disLike: Boolean
) : Parcelable
