/*
 * Shows a rounded dialog, 85% of the screen width, with a looping animation, a title and a
 * subtitle taken from two overridable string resources, a buy button and a cancel button.
 * Subclasses change only the two resource ids, which onViewCreated reads. The buy button runs the
 * constructor's callback and then dismisses; the cancel button only dismisses.
 */
package ir.talneto.gajino.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import ir.talneto.gajino.R

/**
 * Tells the user that this content needs a subscription (or another title and subtitle about the
 * subscription); the buy button runs onClick.
 */
open class PackageNeedAlertDialog(private val onClick: () -> Unit) : DialogFragment() {
    // Used when the system re-creates the dialog; the buy callback is not restored then.
    constructor() : this({})

    /**
     * Resolved with getString in onViewCreated, so a subclass that overrides these reuses the
     * whole dialog with other text.
     */
    protected open val title = R.string.package_need_title
    protected open val subtitle = R.string.package_need_subtitle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation, while the dialog's window already exists, giving that window the
        // round_corner drawable as its background.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.round_corner)
        return inflater.inflate(R.layout.dialog_package_alert, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width is set in onStart, after the base class has shown the dialog window. For example,
        // a 1080-pixel-wide screen gives 918 pixels; the height wraps the content.
        val width = resources.displayMetrics.widthPixels * 0.85
        dialog?.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textViewTitle).text = getString(title)
        view.findViewById<TextView>(R.id.textViewSubtitle).text = getString(subtitle)
        view.findViewById<LottieAnimationView>(R.id.lottie).apply {
            setAnimation("sad_star.json")
            // RESTART with an INFINITE count replays the animation from its first frame without
            // end while the dialog is open.
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        view.findViewById<Button>(R.id.buttonPositive).apply {
            text = getString(R.string.purchase_subscription)
            // The callback runs before dismiss. A dialog re-created through the no-argument
            // constructor holds an empty callback, so the button then only closes it.
            setOnClickListener {
                onClick()
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.buttonCancel).apply {
            // Visibility is set here, whatever the layout itself declares for the cancel button.
            visibility = View.VISIBLE
            setOnClickListener { dismiss() }
        }
    }
}
