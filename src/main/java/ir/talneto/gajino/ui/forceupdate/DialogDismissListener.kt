/*
 * Callback that NewUpdateAlertDialog calls each time the dialog is dismissed.
 */
package ir.talneto.gajino.ui.forceupdate

interface DialogDismissListener {
    fun onDialogDismiss()
}
