/*
 * Arguments built by the companion factories travel in the fragment's Bundle. onCreate copies them
 * into fields and the ViewModel, and onViewCreated wires the ViewModel's LiveData to the player
 * view and buttons. onStart creates a player when there is none and seeks once; onStop reports the
 * position and releases the player. Besides the arguments, only startPositionApplied is kept
 * across recreation, saved in onSaveInstanceState so the start seek is not repeated. Quality and
 * speed choices go from dialogs to the ViewModel, which answers through the observed LiveData.
 */
package ir.talneto.gajino.ui.video.exo

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.MainActivity
import com.google.android.exoplayer2.ui.PlayerView
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration

/**
 * Plays one video with ExoPlayer (through ExoVideoViewModel, so playback survives rotation) and
 * offers quality, speed and full screen. The full-screen button turns the screen to landscape or
 * back to portrait and then tells the listener. A course or book video opened with its ids starts
 * at watchedUntil (seconds) and reports the watched position to MainActivity when it stops.
 */
class ExoVideoFragment : Fragment() {

    /** Told after the full-screen button has changed the orientation. */
    interface OnFullScreenClickedListener {
        fun onFullScreenClicked()
    }

    /**
     * Scoped to this fragment by ViewModelProvider(this), so it outlives recreation of the
     * fragment's view and configuration but not the fragment's removal.
     */
    private lateinit var viewModel: ExoVideoViewModel
    private var onFullScreenClickedListener: OnFullScreenClickedListener? = null
    private var playerView: PlayerView? = null
    /**
     * Milliseconds; 0 when no seek argument was given, which onStart treats as starting from the
     * beginning.
     */
    private var startPositionMs: Long = 0
    /**
     * Set once the start seek has run, or been skipped for a zero position; restored in onCreate
     * so a recreated fragment does not jump back to the start position.
     */
    private var startPositionApplied = false

    /**
     * Each id stays 0 when its argument is absent; reportWatchedPosition uses courseItemId > 0 and
     * subjectId > 0 to decide which kind of video this is.
     */
    private var courseItemId = 0
    private var courseId = 0
    private var masterId = 0
    private var videoType = 0
    private var bookId = 0
    private var chapterId: Long = 0
    private var subjectId = 0

    fun setOnFullScreenClickedListener(listener: OnFullScreenClickedListener?) {
        onFullScreenClickedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ExoVideoViewModel::class.java)
        val args = requireArguments()
        // The cast is nullable, so a missing argument gives null instead of throwing; onStart then
        // plays nothing.
        viewModel.fragmentConfiguration = args.getSerializable(ARG_CONFIGURATION) as VideoFragmentConfiguration?
        startPositionMs = args.getLong(ARG_START_POSITION_MS)
        courseItemId = args.getInt(ARG_COURSE_ITEM_ID)
        courseId = args.getInt(ARG_COURSE_ID)
        masterId = args.getInt(ARG_MASTER_ID)
        videoType = args.getInt(ARG_VIDEO_TYPE)
        bookId = args.getInt(ARG_BOOK_ID)
        chapterId = args.getLong(ARG_CHAPTER_ID)
        subjectId = args.getInt(ARG_SUBJECT_ID)
        // False on first creation, so the first onStart performs the seek.
        startPositionApplied = savedInstanceState?.getBoolean(STATE_START_APPLIED) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_exo_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val player = view.findViewById<PlayerView>(R.id.player_view)
        playerView = player
        // getBoolean yields false when the factory did not store the flag.
        player.keepScreenOn = requireArguments().getBoolean(ARG_KEEP_SCREEN_ON)
        val qualityButton = view.findViewById<TextView>(R.id.quality_button)
        val speedButton = view.findViewById<TextView>(R.id.speed_button)
        val fullScreenButton = view.findViewById<ImageView>(R.id.fullscreen_button)

        // Observed with the view lifecycle, so a recreated PlayerView is attached to whatever
        // player the ViewModel holds at the time, and a null value detaches it.
        viewModel.player.observe(viewLifecycleOwner) { player.player = it }
        viewModel.isQualitiesAvailable.observe(viewLifecycleOwner) {
            qualityButton.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        viewModel.selectedQuality.observe(viewLifecycleOwner) { qualityButton.text = it?.label }
        viewModel.selectedSpeed.observe(viewLifecycleOwner) { speedButton.text = it.second }
        // A null or empty list opens no dialog; the tapped index maps back into the same list, so
        // labels and qualities stay aligned.
        viewModel.showQualityQualityDialog.observe(viewLifecycleOwner) { qualities ->
            if (qualities.isNullOrEmpty()) return@observe
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_quality)
                .setItems(qualities.map { it.label }.toTypedArray()) { _, which -> viewModel.setVideoQuality(qualities[which]) }
                .show()
        }
        viewModel.showVideoError.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.error_video_data, Toast.LENGTH_LONG).show()
        }

        qualityButton.setOnClickListener { viewModel.onSelectQualityClicked() }
        // The dialog shows the SPEEDS labels in order, so the chosen index picks the matching
        // pair, e.g. index 2 gives 1f to "x1".
        speedButton.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_speed)
                .setItems(SPEEDS.map { it.second }.toTypedArray()) { _, which -> viewModel.onSelectSpeed(SPEEDS[which]) }
                .show()
        }
        fullScreenButton.setOnClickListener { toggleFullScreen() }
    }

    /**
     * Decides from the current configuration: portrait asks for sensor landscape (either landscape
     * side), anything else asks for portrait. The listener is called straight after the request.
     */
    private fun toggleFullScreen() {
        val activity = activity ?: return
        activity.requestedOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        onFullScreenClickedListener?.onFullScreenClicked()
    }

    override fun onStart() {
        super.onStart()
        // Without a configuration, no player is created and no seek happens.
        if (viewModel.fragmentConfiguration == null) return
        // Reuses a player the ViewModel still holds and creates one only when it has none.
        if (viewModel.player.value == null) viewModel.initializePlayer()
        // The flag is set before the position check, so a zero position also counts as applied.
        // For example, watchedUntil 90 gives startPositionMs 90000 and a single seek to 1:30.
        if (!startPositionApplied) {
            startPositionApplied = true
            if (startPositionMs > 0) viewModel.player.value?.seekTo(startPositionMs)
        }
    }

    override fun onStop() {
        // Reported before releasePlayer because the report reads currentPosition from the player
        // the ViewModel still holds.
        reportWatchedPosition()
        viewModel.releasePlayer()
        super.onStop()
    }

    override fun onDestroyView() {
        // Detaches the player so the destroyed view no longer references it; the player itself
        // stays with the ViewModel.
        playerView?.player = null
        playerView = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_START_APPLIED, startPositionApplied)
    }

    private fun reportWatchedPosition() {
        val mainActivity = activity as? MainActivity ?: return
        // Integer division truncates to whole seconds, e.g. 95750 ms reports 95. With no player,
        // or outside MainActivity, nothing is reported.
        val positionSeconds = ((viewModel.player.value?.currentPosition ?: return) / 1000).toInt()
        // Course ids win when both kinds are set. When neither courseItemId nor subjectId is above
        // 0, as with the plain factories, nothing is reported.
        if (courseItemId > 0)
            mainActivity.setLastVideo(courseItemId, courseId, masterId, positionSeconds, videoType)
        else if (subjectId > 0)
            mainActivity.setLastVideoForBooks(subjectId, bookId, chapterId, positionSeconds, videoType)
    }

    companion object {
        private const val ARG_CONFIGURATION = "configuration"
        private const val ARG_KEEP_SCREEN_ON = "keep_screen_on"
        private const val ARG_START_POSITION_MS = "start_position_ms"
        private const val ARG_COURSE_ITEM_ID = "course_item_id"
        private const val ARG_COURSE_ID = "course_id"
        private const val ARG_MASTER_ID = "master_id"
        private const val ARG_VIDEO_TYPE = "video_type"
        private const val ARG_BOOK_ID = "book_id"
        private const val ARG_CHAPTER_ID = "chapter_id"
        private const val ARG_SUBJECT_ID = "subject_id"
        private const val STATE_START_APPLIED = "start_position_applied"

        /**
         * Pairs of playback rate and the label shown on the speed button and in the dialog.
         */
        private val SPEEDS = listOf(0.5f to "x0.5", 0.75f to "x0.75", 1f to "x1", 1.25f to "x1.25", 1.5f to "x1.5", 2f to "x2")

        /**
         * Every factory stores the configuration; fill then adds its own extras to the same
         * Bundle.
         */
        private fun create(configuration: VideoFragmentConfiguration, fill: Bundle.() -> Unit) =
            ExoVideoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONFIGURATION, configuration)
                    fill()
                }
            }

        /**
         * No seek, keepScreenOn false and no ids, so the watched position is never reported.
         */
        @JvmStatic
        fun newInstance(configuration: VideoFragmentConfiguration): ExoVideoFragment = create(configuration) {}

        /** keepScreenOn keeps the screen awake while the player is shown. */
        @JvmStatic
        fun newInstance(configuration: VideoFragmentConfiguration, keepScreenOn: Boolean): ExoVideoFragment =
            create(configuration) { putBoolean(ARG_KEEP_SCREEN_ON, keepScreenOn) }

        /**
         * positionMs is already in milliseconds, unlike watchedUntil in the id-based factory.
         */
        @JvmStatic
        fun newInstanceWithSeek(configuration: VideoFragmentConfiguration, positionMs: Long): ExoVideoFragment =
            create(configuration) { putLong(ARG_START_POSITION_MS, positionMs) }

        /**
         * A course video (courseItemId, courseId, masterId) or a book video (subjectId, bookId,
         * chapterId); videoType is the media type reported with the position.
         */
        @JvmStatic
        fun newInstance(
            configuration: VideoFragmentConfiguration,
            courseItemId: Int,
            courseId: Int,
            masterId: Int,
            videoType: Int,
            watchedUntil: Int,
            bookId: Int,
            chapterId: Long,
            subjectId: Int
        ): ExoVideoFragment = create(configuration) {
            putInt(ARG_COURSE_ITEM_ID, courseItemId)
            putInt(ARG_COURSE_ID, courseId)
            putInt(ARG_MASTER_ID, masterId)
            putInt(ARG_VIDEO_TYPE, videoType)
            // Converts seconds to milliseconds with a Long multiplication, e.g. 3000 s becomes
            // 3000000 ms, with no Int overflow for large positions.
            putLong(ARG_START_POSITION_MS, watchedUntil * 1000L)
            putInt(ARG_BOOK_ID, bookId)
            putLong(ARG_CHAPTER_ID, chapterId)
            putInt(ARG_SUBJECT_ID, subjectId)
        }
    }
}
