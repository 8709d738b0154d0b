package ir.talneto.gajino.ui

import android.content.DialogInterface

import ir.talneto.gajino.R
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper

/**
 * Warns that the subscription ends in three days. Once closed it is recorded in
 * THREE_DAYS_LEFT_PACKAGE, so the warning is shown a single time.
 */
class PackageThreeDaysLeftAlertDialog(goToPackage: () -> Unit) : PackageNeedAlertDialog(goToPackage) {
    override val title = R.string.three_days_left_title
    override val subtitle = R.string.three_days_left_subtitle

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        context?.let { SettingHelper.putBoolean(it, SettingHelper.THREE_DAYS_LEFT_PACKAGE, true) }
    }
}
