/*
 * A full-screen video screen that plays a stream in a child player fragment, shows a notes area
 * and a feedback panel, and asks the user to buy a package when the video needs one. onCreateView
 * copies the arguments into a VideoViewModel and binds it, and onViewCreated subscribes to the
 * view model's events, which create the player, switch the progress view's status and change the
 * feedback panel's mode and title. The view model's init call is made only in portrait, and a
 * player is only added in portrait. onStart and onStop time the visit for an analytics event, and
 * the back-press listener runs close, which removes the player and undoes the full-screen and
 * orientation changes.
 */
package ir.talneto.gajino.ui.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.MainActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentVideoBinding
import ir.talneto.gajino.model.data.dto.Feedback
import ir.talneto.gajino.model.data.dto.VideoItem
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.ui.PackageNeedAlertDialog
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class VideoFragment : Fragment(), ExoVideoFragment.OnFullScreenClickedListener {
    /**
     * Scoped to this fragment by ViewModelProvider(this), so it outlives rotation; close clears
     * the fragment's store.
     */
    lateinit var viewModel: VideoViewModel
    /**
     * Lets PackageNeedAlertDialog appear at most once per fragment instance, even if
     * showPackagePageEvent fires again.
     */
    private var isPackageShownOnce = false

    /**
     * Overwritten by the "Color" argument whenever arguments are present.
     */
    private var toolbarColor = 0xFF0000

    lateinit var binding: FragmentVideoBinding
    /**
     * Set in onStart and read in onStop; the lifecycle always runs onStart before onStop, so the
     * lateinit is set in time.
     */
    private lateinit var enterPageDateTime: Date

    private fun close() {
        // Removes the player from playerFrameLayout, forces portrait, clears the full-screen flag
        // set in onCreateView and clears this fragment's ViewModelStore.
        val fragment = childFragmentManager.findFragmentById(R.id.playerFrameLayout)
        if (fragment != null) {
            childFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
        }
        CommonUtils.setPortraitOrientation(requireActivity())

        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        viewModelStore.clear()
    }

    private fun goToPackage() {
        // videoItem must be non-null here; the !! below throws otherwise. The dialog is shown only
        // while the activity exists and is not finishing.
        val videoItem = viewModel.videoItem

        // Assumes the host context is an Activity; the cast throws otherwise.
        CommonUtils.setPortraitOrientation(requireContext() as Activity)
        val buyPackageDialogFragment = BuyPackageDialogFragment.newInstanceWithTeaser(
            videoItem!!.bookId,
            videoItem.bookTitle
        )
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            buyPackageDialogFragment.show(
                requireActivity().supportFragmentManager, "BuyPackageDialogFragment"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_video, container, false)
        viewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        // Arguments come from newInstance; without them videoItem and title stay null.
        arguments?.let {
            viewModel.videoItem = it.getSerializable("VideoItem") as VideoItem?
            viewModel.title = it.getString("Title")
            toolbarColor = it.getInt("Color")
        }
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // These binding fields are nullable because the views exist only in some layout variants,
        // so each use is guarded.
        if (binding.noteScroll != null) {
            Shadow().setCornerRadius(35).setAsBackgroundOf(binding.noteScroll!!)
        }
        if (binding.feedbackLayout != null) {
            Shadow().setBackgroundColor(context, R.color.video_feedback_back).setCornerRadius(35)
                .setAsBackgroundOf(binding.feedbackLayout!!)
        }

        // The flag applies to the whole activity window, not just this fragment, which is why
        // close clears it.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Posted so it runs after layout, when heights are known. Notes get what is left of the
        // scroll content after the player, the feedback panel and three 16dp gaps; e.g. 2000 −
        // (600 + 400 + 3×48) = 856 px at 3× density.
        binding.noteText?.post {
            val height = binding.scrollView?.getChildAt(0)?.height
            val playerHeight = binding.playerFrameLayout.height
            val feedbackHeight = binding.feedbackLayout?.height
            val noteHeight = (height ?: 0) - (playerHeight + (feedbackHeight
                ?: 0) + UiUtil.getPx(16.0f) * 3)
            binding.noteScroll?.layoutParams?.height = noteHeight
            binding.noteText?.minHeight = noteHeight
        }
        return binding.root
    }

    override fun onFullScreenClicked() {
        val activity = activity
        // The activity is captured now, so after 7 seconds the lambda uses that reference and
        // skips the call if it was null.
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.postDelayed({
            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
        }, 7000)
    }

    override fun onPause() {
        super.onPause()
        // The note is sent only when edited, through the view model's event.
        if (viewModel.isNoteTextChanged) {
            viewModel.sendSaveNoteRequest.call()
        }
    }

    override fun onResume() {
        super.onResume()
        // isFirstTime lives in the view model, so it survives rotation and only the first resume
        // turns on sensor rotation.
        if (viewModel.isFirstTime) {
            activity!!.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            )
        }
        viewModel.isFirstTime = false
    }

    override fun onStart() {
        super.onStart()
        enterPageDateTime = Date()
    }

    @SuppressLint("SimpleDateFormat")
    override fun onStop() {
        super.onStop()
        val b = Bundle()
        b.putString("Title", viewModel.title)

        // Locale.ENGLISH keeps digits ASCII whatever the device locale is.
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        b.putString("Date", df.format(enterPageDateTime))

        val outDateTime = Date()
        // Milliseconds on screen, split into wrapped parts; e.g. 3,725,400 ms gives 5 s, 2 min, 1
        // h, so "01:02:05". Hours wrap at 24, and stays of one second or less log no Duration.
        val diff = abs(outDateTime.time - enterPageDateTime.time)
        if (diff > 1000) {
            val diffSeconds = diff / 1000 % 60
            val diffMinutes = diff / (60 * 1000) % 60
            val diffHours = diff / (60 * 60 * 1000) % 24

            val duration = String.format(Locale.ENGLISH, "%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds)
            b.putString("Duration", duration)
        }
        CommonUtils.logAnalyticsEvent("video_view", b)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CommonUtils.setCurrentAnalyticsScreen(
            "Video Fragment", VideoFragment::class.java
        )

        // All observers use viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.showFeedbackButtonProgressEvent.observe(viewLifecycleOwner, Observer { aBoolean: Boolean? ->
            binding.feedbackLayout?.setActionLoading(aBoolean ?: false)
        })

        viewModel.changeFeedbackViewModeEvent.observe(viewLifecycleOwner, Observer { mode: Int? ->
            if (mode == -1) {
                binding.feedbackLayout?.setTitle(getString(R.string.your_comment_has_been_registered))
            }
            // 85: the video needs a package to be bought
            if (mode != 85) {
                binding.feedbackLayout?.setMode(mode!!)
            } else {
                binding.feedbackLayout?.setMode(-1)
                binding.feedbackLayout?.setOnClickListener { goToPackage() }
            }
        })

        // Scrolls only in portrait. The 100 ms delay gives layout time to settle, and the offset
        // is converted with UiUtil.getPx.
        viewModel.scrollRequestEvent.observe(viewLifecycleOwner, Observer { offset: Float? ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.scrollView?.smoothScrollTo(
                        0,
                        UiUtil.getPx(offset ?: 0f)
                    )
                }, 100)
            }
        })

        viewModel.changeFeedbackViewLoadingEvent.observe(viewLifecycleOwner, Observer { aBoolean: Boolean? ->
            binding.feedbackLayout?.setLoading(aBoolean ?: false)
        })

        // The event's value is ignored; it always sets status 0.
        viewModel.showProgressEvent.observe(viewLifecycleOwner, Observer { aBoolean: Boolean? ->
            binding.videoProgress?.setStatus(0)
        })

        // An existing player, for example one the child fragment manager restored after rotation,
        // is reused and gets the listener again.
        viewModel.startVideoEvent.observe(viewLifecycleOwner, Observer { data: String? ->
            val exoPlayerFragment =
                childFragmentManager.findFragmentById(R.id.playerFrameLayout) as ExoVideoFragment?
            exoPlayerFragment?.setOnFullScreenClickedListener(this)
            binding.videoProgress?.setStatus(1)

            // A new HLS player is added only in portrait and only when none exists; data must be
            // non-null.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && exoPlayerFragment == null) {
                val configuration = VideoFragmentConfiguration(
                    ExoVideoTypes.HLS, ExoViewType.DEFAULT, data!!
                )
                val exoVideoFragment = ExoVideoFragment.newInstance(configuration, true)
                exoVideoFragment.setOnFullScreenClickedListener(this)
                childFragmentManager?.beginTransaction()
                    ?.add(R.id.playerFrameLayout, exoVideoFragment)?.commit()
                binding.videoProgress?.setStatus(1)
            }
        })

        viewModel.showRetryCheckPackageProgress.observe(viewLifecycleOwner, Observer {
            binding.videoProgress?.setStatus(1)
            binding.videoProgress?.setRetryButton(
                getString(R.string.retry)
            ) {
                // Retry returns the progress view to status 0 and asks for the package check
                // again.
                binding.videoProgress?.setStatus(0)
                viewModel.sendHasPackageRequest.call()
            }
        })

        viewModel.showPackagePageEvent.observe(viewLifecycleOwner, Observer {
            // Status -1 shows the "no active package" text with a buy button that runs
            // goToPackage.
            binding.videoProgress?.setStatus(-1, getString(R.string.no_active_package))
            binding.videoProgress?.setRetryButtonPackage(
                R.color.white,
                getString(R.string.buy_package)
            ) {
                goToPackage()
            }

            if (!isPackageShownOnce) {
                isPackageShownOnce = true
                val dialog = PackageNeedAlertDialog({ goToPackage() })
                dialog.show(parentFragmentManager, "PackageNeedAlertDialog")
            }
        })

        // Both live and cached feedback go through setFeedbackData.
        viewModel.feedbackLiveData.observe(viewLifecycleOwner) {
            setFeedbackData(it)
        }

        viewModel.setCachedFeedbackData.observe(viewLifecycleOwner, Observer {
            setFeedbackData(it)
        })

        viewModel.hasFeedback.observe(viewLifecycleOwner) {
            binding.feedbackLayout?.setLoading(false)
            // Mode is -1 for null or true and 0 only for false. The title is an error for null,
            // "already sent" for true, or the rating prompt for false.
            binding.feedbackLayout?.setMode(if (it != false) -1 else 0)
            if (it == null) {
                binding.feedbackLayout?.setTitle(getString(R.string.error))
            } else if (it) {
                binding.feedbackLayout?.setTitle(getString(R.string.feedback_sent_already))
            } else {
                binding.feedbackLayout?.setTitle(getString(R.string.how_was_the_video))
            }
        }

        // Empty observers keep these LiveData objects observed while the view lives; the results
        // are handled through the other events.
        viewModel.hasPackageLiveData.observe(viewLifecycleOwner) { }
        viewModel.feedbackLiveData.observe(viewLifecycleOwner) { }
        viewModel.sendFeedbackLiveData.observe(viewLifecycleOwner) { }
        viewModel.saveNoteTextLiveData.observe(viewLifecycleOwner) { }
        viewModel.loadNoteLiveData.observe(viewLifecycleOwner) { }


        // In landscape no init call is made from here.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewModel.init()
        }
        val activity = activity
        // Registered under the class's simple name; after close it returns false to MainActivity.
        val listener = OnBackPressedListener {
            close()
            false
        }
        if (activity is MainActivity) {
            activity.addOnBackPressedListener(VideoFragment::class.java.simpleName, listener)
        }
    }

    /**
     * Null feedback only stops loading. Otherwise the panel is filled and, after 100 ms, scrolled
     * to 500 dp, converted by getPx.
     */
    private fun setFeedbackData(it: Feedback?) {
        binding.feedbackLayout?.setLoading(false)
        if (it != null) {
            binding.feedbackLayout?.setFeedback(it)
            // Handler() uses the calling thread's looper, which for LiveData observers is the main
            // thread.
            Handler().postDelayed({
                binding.scrollView?.smoothScrollTo(0, UiUtil.getPx(500f))
            }, 100)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, videoItem: VideoItem, color: Int): VideoFragment {
            val videoFragment = VideoFragment()
            val args = Bundle()
            args.putSerializable("VideoItem", videoItem)
            args.putString("Title", title)
            args.putInt("Color", color)
            videoFragment.arguments = args
            return videoFragment
        }
    }
}
