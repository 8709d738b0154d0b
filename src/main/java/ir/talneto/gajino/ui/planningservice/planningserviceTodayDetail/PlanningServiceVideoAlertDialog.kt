/*
 * Shows an HLS video in a dialog, starting at a given position and titled with a given text. After
 * the view is created, the video plays in a child player fragment placed in the layout's player
 * frame. The screen stays on from attach to detach, and onStart sizes the window to 95% of the
 * screen width with a light dim. A copy rebuilt by the system is closed at once, because the video
 * arguments live only in constructor fields.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceTodayDetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.ui.PackageNeedAlertDialog
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.CommonUtils

class PlanningServiceVideoAlertDialog(private val videoUrl: String, private val videoTitle: String, private val positionMs: Long) : DialogFragment(),
    ExoVideoFragment.OnFullScreenClickedListener {
    // Used when the system re-creates the dialog; the video, its title and position are not kept
    // then, so onCreate closes that copy.
    constructor() : this("", "", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Ensures the frame holds only one player. Any player already in the frame is removed before a
     * new one is added, seeked to positionMs.
     */
    private fun showVideo(videoUrl: String, positionMs: Long) {
        var exoVideoFragment: ExoVideoFragment? = childFragmentManager.findFragmentById(R.id.playerFrameLayout) as ExoVideoFragment?
        exoVideoFragment?.setOnFullScreenClickedListener(this)

        if (exoVideoFragment != null) {
            exoVideoFragment = childFragmentManager.findFragmentById(R.id.playerFrameLayout) as ExoVideoFragment?
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.remove(exoVideoFragment!!)
            transaction.commit()
            childFragmentManager.popBackStack()
        }
        // The new player streams videoUrl as HLS with the default view type and starts at
        // positionMs milliseconds.
        exoVideoFragment = ExoVideoFragment.newInstanceWithSeek(
            VideoFragmentConfiguration(
                ExoVideoTypes.HLS,
                ExoViewType.DEFAULT,
                videoUrl
            ),positionMs
        )
        childFragmentManager.beginTransaction().add(R.id.playerFrameLayout, exoVideoFragment).commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        //set keep screen on
        CommonUtils.addKeepScreenOnFlag(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawableResource(R.drawable.round_corner)
        return inflater.inflate(R.layout.dialog_planning_service_video, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Undoes the keep-screen-on flag set in onAttach, so it lasts only while the dialog is
        // attached.
        CommonUtils.clearKeepScreenOnFlag(activity)
    }

    override fun onFullScreenClicked() {
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080-pixel-wide display gives a dialog 1026 pixels wide, with its height
        // set by the content.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = dialog!!.window!!.attributes
        // 0.2 lightly dims the activity behind the dialog, where 0 would leave it undimmed and 1
        // fully dark.
        params.dimAmount = 0.2f
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceVideoAlertDialog",
            PlanningServiceVideoAlertDialog::class.java
        )
        // The player is added here, after onCreateView, because the player frame exists only once
        // the layout is inflated.
        showVideo(videoUrl,positionMs)
        (view.findViewById<View>(R.id.video_title) as AppCompatTextView).text = videoTitle
    }
}
