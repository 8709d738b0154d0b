/*
 * Builds a plain, titleless Dialog from dialog_uncompleted_exam. The outer class can't be
 * instantiated, so Builder is the only way in.
 */
package ir.talneto.gajino.ui.onlineexam.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import ir.talneto.gajino.R

/**
 * Asks whether to go back to an online exam the user left unfinished. Positive continues the exam,
 * negative ends it; either button closes the dialog.
 */
class UncompletedExamDialog private constructor() {

    class Builder(private val context: Context) {
        private var onPositiveClick: (() -> Unit)? = null
        private var onNegativeClick: (() -> Unit)? = null

        fun setOnPositiveClickListener(listener: () -> Unit): Builder {
            onPositiveClick = listener
            return this
        }

        fun setOnNegativeClickListener(listener: () -> Unit): Builder {
            onNegativeClick = listener
            return this
        }

        /**
         * Each call makes a new Dialog. The click handlers read the listener fields only when a
         * button is clicked, so a listener set after create still applies.
         */
        fun create(): Dialog {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_uncompleted_exam)
            // Back presses and outside taps can't close the dialog; only the two buttons do.
            dialog.setCancelable(false)
            dialog.findViewById<Button>(R.id.continue_exam_button).setOnClickListener {
                // The dialog is dismissed before the listener runs; with no listener set, the
                // button just closes it.
                dialog.dismiss()
                onPositiveClick?.invoke()
            }
            dialog.findViewById<Button>(R.id.end_exam_button).setOnClickListener {
                dialog.dismiss()
                onNegativeClick?.invoke()
            }
            return dialog
        }
    }
}
