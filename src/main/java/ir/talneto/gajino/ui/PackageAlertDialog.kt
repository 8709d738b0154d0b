/*
 * A dialog fragment that shows an optional title and subtitle, a looping Lottie animation, a
 * positive button that runs a callback, and an optional cancel button. Its content comes from
 * constructor fields, not from fragment arguments. The screen stays on while the dialog is
 * attached: onAttach sets the flag and onDetach clears it. The animation plays in onResume and is
 * cancelled in onPause. onStart sizes the window to 85% of the screen width with wrapped height.
 */
package ir.talneto.gajino.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode

import ir.talneto.gajino.R
import ir.talneto.gajino.util.CommonUtils

class PackageAlertDialog(
    private val title: String?,
    private val subtitle: String?,
    private val lottiFileName: String?,
    private val buttonText: String,
    private val onPositiveButtonClickListener: (()
    -> Unit)?,
    private val showCancelButton: Boolean?
) : DialogFragment() {

    // Used when the system re-creates the dialog; its texts and callback are not kept then, so
    // onCreate closes that copy.
    constructor() : this(null, null, null, "", null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        CommonUtils.addKeepScreenOnFlag(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The rounded-corner drawable replaces the window's default background, so the dialog
        // shows with rounded edges.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.round_corner)
        return inflater.inflate(R.layout.dialog_package_alert, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        CommonUtils.clearKeepScreenOnFlag(activity)
    }

    override fun onPause() {
        super.onPause()
        // The view and the animation lookup are both null-safe, since the view may already be
        // gone. Cancelling stops the endless loop while the dialog is not in the foreground.
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.cancelAnimation()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.playAnimation()
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080-pixel-wide screen gives 918.0, truncated to 918 px wide.
        val columns = resources.displayMetrics.widthPixels * 0.85
        val rows = resources.displayMetrics.heightPixels

        dialog?.window?.setLayout(columns.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen("PackageAlertDialog", PackageAlertDialog::class.java)

        // isNullOrEmpty hides the title only for null or "". A whitespace-only title is still
        // shown.
        if (title.isNullOrEmpty())
            view.findViewById<TextView>(R.id.textViewTitle).visibility = View.GONE
        else {
            view.findViewById<TextView>(R.id.textViewTitle).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.textViewTitle).text = title
        }


        if (subtitle.isNullOrEmpty())
            view.findViewById<TextView>(R.id.textViewSubtitle).visibility = View.GONE
        else {
            view.findViewById<TextView>(R.id.textViewSubtitle).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.textViewSubtitle).text = subtitle
        }


        // With no file name, nothing is set on the animation view here. The playAnimation call in
        // onResume then starts only what the layout itself defines.
        lottiFileName?.let {
            view.findViewById<LottieAnimationView>(R.id.lottie).apply {
                setAnimation(lottiFileName)
                renderMode = RenderMode.SOFTWARE
                repeatMode = LottieDrawable.RESTART
                repeatCount = LottieDrawable.INFINITE
            }
        }

        view.findViewById<Button>(R.id.buttonPositive).apply {
            text = buttonText
            // The callback runs before dismissal, and a null callback just closes the dialog.
            setOnClickListener {
                onPositiveButtonClickListener?.invoke()
                dismiss()
            }
        }

        // showCancelButton is a nullable Boolean, so comparing it with true treats null the same
        // as false and hides the button.
        if (showCancelButton == true) {
            view.findViewById<Button>(R.id.buttonCancel).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    dismiss()
                }
            }
        } else view.findViewById<Button>(R.id.buttonCancel).visibility = View.GONE
    }

}
