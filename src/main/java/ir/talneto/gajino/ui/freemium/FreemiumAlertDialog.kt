/*
 * Shows five usage lines, each built from one used/total pair of FreemiumItemUsage, plus a buy
 * button and a close icon. Creating the view also stores the shown flag in settings. The usage and
 * callback arrive only through the constructor, so a re-created instance is closed in onCreate.
 * onStart widens the window to 90 percent of the screen width.
 */
package ir.talneto.gajino.ui.freemium

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.freemium.FreemiumItemUsage
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper

/**
 * Tells a free user how much of each free allowance is used and offers the packages
 * (onBuyPackage, called after the dialog closes).
 */
class FreemiumAlertDialog(
    private val usage: FreemiumItemUsage,
    private val onBuyPackage: () -> Unit
) : DialogFragment() {

    // Used when the system re-creates the dialog; the usage and callback are not kept then, so
    // onCreate closes that copy.
    constructor() : this(FreemiumItemUsage(0, 0, 0, 0, 0, 0, 0, 0, 0, 0), {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null saved state marks a re-created instance; a first showing always gets null.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Makes the window's own background transparent, leaving only what the layout draws.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_freemium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // shown once after each log-in (the phone screen clears the flag)
        SettingHelper.putBoolean(requireContext(), SettingHelper.FREEMIUM_USER_MODAL, true)
        setUsage(view, R.id.freemium_video_txt, R.string.freemium_video, usage.videoUse, usage.videoCount)
        setUsage(view, R.id.freemium_library_txt, R.string.freemium_library, usage.libraryUse, usage.libraryCount)
        setUsage(view, R.id.freemium_exercise_txt, R.string.freemium_exercise_solution, usage.exerciseSolutionUse, usage.exerciseSolutionCount)
        setUsage(view, R.id.freemium_turbo_exam_txt, R.string.freemium_turbo_exam, usage.turboExamUse, usage.turboExamCount)
        setUsage(view, R.id.freemium_self_exam_txt, R.string.freemium_self_exam, usage.selfExamUse, usage.selfExamCount)

        view.findViewById<AppCompatButton>(R.id.freemium_buy_btn).setOnClickListener {
            // Dismisses first, then calls onBuyPackage, so whatever it opens appears with this
            // dialog already gone.
            dismiss()
            onBuyPackage()
        }
        view.findViewById<AppCompatImageView>(R.id.freemium_close_img).setOnClickListener { dismiss() }
    }

    private fun setUsage(root: View, viewId: Int, labelRes: Int, used: Int, total: Int) {
        // Example: used 2 and total 5 fill the format with the label text, 2 and 5.
        root.findViewById<AppCompatTextView>(viewId).text =
            getString(R.string.freemium_usage_x_of_y, getString(labelRes), used, total)
    }

    override fun onStart() {
        super.onStart()
        // Example: a 1080 px wide screen gives a width of 972 px, while the height follows the
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
