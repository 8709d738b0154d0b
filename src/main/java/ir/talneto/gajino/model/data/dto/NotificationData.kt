package ir.talneto.gajino.model.data.dto

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Data of the push notification that opened the profile; no field of it is read here.
 */
@Parcelize
class NotificationData : Parcelable
