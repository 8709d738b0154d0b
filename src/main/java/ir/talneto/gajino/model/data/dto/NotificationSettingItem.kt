/*
 * Holds one notification setting; only status is a var, so id and text stay fixed.
 */
package ir.talneto.gajino.model.data.dto

data class NotificationSettingItem(
    val settingId: Int,
    val displayText: String,
    var status: Boolean
)
