/*
 * Owns an ExoPlayer and its playback state, exposing the player, qualities, speed and status to
 * the screen through LiveData. initializePlayer builds the player with buildExo, gets the media
 * from ExoDataSourceFactory using fragmentConfiguration (which must already be set), seeks to the
 * saved position and attaches a listener. Each time the player reaches READY, that listener calls
 * extractVideoQualities, which reads video formats from the track selector and applies a quality
 * through setVideoQuality. releasePlayer saves the window, position and play flag so that the next
 * initializePlayer resumes there. setLastVideo and setLastVideoForBooks post the watched position
 * to the server and report the outcome in lastVideoStatus.
 */
package ir.talneto.gajino.ui.video.exo

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.video.ExoVideoQualityEntity
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.livedata.SingleLiveEvent

class ExoVideoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read with !! in initializePlayer, so it must be assigned before that call.
     */
    var fragmentConfiguration: VideoFragmentConfiguration? = null
    val player = MutableLiveData<SimpleExoPlayer?>()
    /**
     * Becomes true on the first extraction and is not set back to false anywhere in this class.
     */
    val isQualitiesAvailable = MutableLiveData<Boolean>().apply { value = false }
    val isPlayed = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Stays empty until the first extraction picks the highest bitrate; later extractions keep
     * whatever quality is already here.
     */
    val selectedQuality = MutableLiveData<ExoVideoQualityEntity>()
    val selectedSpeed = MutableLiveData(1f to "x1")
    val lastVideoStatus = MutableLiveData<Boolean>().apply { value = false }
    val showQualityQualityDialog = SingleLiveEvent<ArrayList<ExoVideoQualityEntity>?>()
    val showVideoError = SingleLiveEvent<ArrayList<ExoVideoQualityEntity>?>()
    /**
     * Created lazily by extractVideoQualities; onSelectQualityClicked checks isInitialized before
     * reading it.
     */
    private lateinit var qualities: ArrayList<ExoVideoQualityEntity>
    /**
     * Assigned in buildExo, so extractVideoQualities and setVideoQuality throw if they run before
     * initializePlayer.
     */
    private lateinit var trackSelector: DefaultTrackSelector
    /**
     * Written by releasePlayer and read by initializePlayer; on first use these start at window 0,
     * position 0, playing.
     */
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var playWhenReady = true
    /**
     * Kept so releasePlayer can remove the same listener instance it added.
     */
    private var playbackListener: Player.EventListener? = null

    /**
     * Each build creates a new track selector and replaces trackSelector, so a bitrate cap set on
     * the previous selector does not carry over.
     */
    private fun buildExo(): SimpleExoPlayer {
        val context = getApplication<Application>().applicationContext
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(context, trackSelectionFactory).apply {
            parameters = DefaultTrackSelector.ParametersBuilder(context).build()
        }

        // In milliseconds: buffer at least 7000 and at most 30000, start playback after 2500, and
        // resume after a rebuffer once 5000 are buffered.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(7000, 30000, 2500, 5000)
            .createDefaultLoadControl()

        val rendererFactory =
            DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        return SimpleExoPlayer.Builder(
            context,
            rendererFactory
        ).run {
            setTrackSelector(trackSelector)
            setLoadControl(loadControl)
            build()
        }
    }

    fun extractVideoQualities() {
        // The first call creates the list; later calls clear it, so formats from an earlier READY
        // state are not added twice.
        if (!::qualities.isInitialized) {
            qualities = ArrayList()
            isQualitiesAvailable.value = true
        } else
            qualities.clear()

        val mappedTrackInfo = trackSelector.currentMappedTrackInfo

        // Before tracks are mapped, mappedTrackInfo is null, the count is 0, the loop is skipped
        // and the list stays empty.
        val rendererCount = mappedTrackInfo?.rendererCount ?: 0
        for (i in 0 until rendererCount) {
            if (mappedTrackInfo!!.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                val rendererTrackGroup = mappedTrackInfo.getTrackGroups(i)
                if (rendererTrackGroup.length == 0)
                    continue
                // Only the first track group of each video renderer is read; each of its formats
                // becomes one quality labelled by height, e.g. height 720 gives "720P".
                val trackGroup = rendererTrackGroup[0]
                var max: ExoVideoQualityEntity? = null
                for (qualityIndex in 0 until trackGroup.length) {
                    val format = trackGroup.getFormat(qualityIndex)
                    val videoQualityEntity =
                        ExoVideoQualityEntity(format.bitrate, "${format.height}P")

                    qualities.add(videoQualityEntity)
                    // Keeps the highest bitrate seen so far; on a tie the earlier format stays.
                    if (max == null || videoQualityEntity.bitrate > max.bitrate) {
                        max = videoQualityEntity
                    }
                }
                // Only an empty selection takes the default; e.g. formats at 500000 and 1200000
                // select the 1200000 one.
                if (selectedQuality.value == null)
                    selectedQuality.value = max
                // Re-applied on every extraction, so a selector rebuilt by buildExo gets the
                // chosen cap again.
                setVideoQuality(selectedQuality.value!!)
            }
        }
    }

    fun initializePlayer() {
        // Any player already stored here is overwritten; releasePlayer is the step that saves its
        // position and frees it.
        player.value = buildExo()
        val context = getApplication<Application>().applicationContext
        val videoSource = ExoDataSourceFactory.getDataSource(
            context,
            fragmentConfiguration!!.url,
            fragmentConfiguration!!.videoTypes
        )
        player.value?.playWhenReady = playWhenReady
        // Restores the window and position saved by releasePlayer before preparing.
        player.value?.seekTo(currentWindow, playbackPosition)
        playbackListener = object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                showVideoError.call()
            }

            // Extraction repeats every time the player becomes READY, for example after buffering.
            // isPlayed is posted only when the player is ready and set to play, and nothing here
            // sets it back to false.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    extractVideoQualities()
                }
                if (playWhenReady) {
                    when (playbackState) {
                        Player.STATE_READY -> isPlayed.postValue(true)
                        else -> {
                        }
                    }
                }
            }
        }
        player.value?.addListener(playbackListener!!)
        // Passing false for resetPosition and resetState keeps the seek made above; the !! throws
        // if getDataSource returned null.
        player.value?.prepare(videoSource!!, false, false)
    }


    /**
     * Posts null when nothing has been extracted yet, so the observer can tell that no qualities
     * are available.
     */
    fun onSelectQualityClicked() {
        if (::qualities.isInitialized && qualities.size > 0) {
            showQualityQualityDialog.postValue(qualities)
        } else {
            showQualityQualityDialog.postValue(null)
        }
    }

    /**
     * The speed goes to the player only if one exists, but selectedSpeed is updated either way;
     * e.g. (1.5f, "x1.5") plays at 1.5 times speed.
     */
    fun onSelectSpeed(speedPair: Pair<Float, String>) {
        player.value?.playbackParameters = PlaybackParameters(speedPair.first)
        selectedSpeed.postValue(speedPair)
    }

    /**
     * Does nothing without a player. Otherwise the state is read before stop and release, and the
     * fallbacks match the fields' starting values.
     */
    fun releasePlayer() {
        if (player.value != null) {
            playWhenReady = player.value?.playWhenReady ?: true
            playbackPosition = player.value?.currentPosition ?: 0
            currentWindow = player.value?.currentWindowIndex ?: 0
            if (playbackListener != null) {
                player.value?.removeListener(playbackListener!!)
            }
            player.value?.stop()
            player.value?.release()
            player.value = null
        }
    }

    /**
     * Sends the watched position for a course item; the map keys become the request body's field
     * names. A response posts its result to lastVideoStatus, and a failure posts false.
     */
    fun setLastVideo(
        userId: Int,
        videoId: Int,
        courseId: Int,
        masterId: Int,
        currentPosition: Int,
        videoType: Int
    ) {
        val dic = HashMap<String, Any>().apply {
            put("userId", userId)
            put("courseItemId", videoId)
            put("courseId", courseId)
            put("masterId", masterId)
            put("watchedUntil", currentPosition)
            put("mediaType", videoType)
        }
        val call = UserEducationService.getInstance().webService.setLastVideo(
            PostRequest.getRequestBody(dic)
        )
        call.enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
            override fun onResponse(webResponse: WebResponse<Boolean?>) {
                val result = webResponse.result
                lastVideoStatus.postValue(result)
            }

            override fun onFailure() {
                lastVideoStatus.postValue(false)
            }
        })
    }

    /**
     * Uses the same endpoint and result handling as setLastVideo, but the item is identified by
     * subject, book and chapter instead of course and course item.
     */
    fun setLastVideoForBooks(
        userId: Int,
        subjectId: Int,
        currentPosition: Int,
        videoType: Int,
        bookId: Int,
        chapterId: Long
    ) {
        val dic = HashMap<String, Any>().apply {
            put("userId", userId)
            put("subjectId", subjectId)
            put("bookId", bookId)
            put("chapterId", chapterId)
            put("watchedUntil", currentPosition)
            put("mediaType", videoType)
        }
        val call = UserEducationService.getInstance().webService.setLastVideo(
            PostRequest.getRequestBody(dic)
        )
        call.enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
            override fun onResponse(webResponse: WebResponse<Boolean?>) {
                val result = webResponse.result
                lastVideoStatus.postValue(result)
            }

            override fun onFailure() {
                lastVideoStatus.postValue(false)
            }
        })
    }


    /**
     * Caps the video bitrate at the entity's bitrate and forces the highest supported bitrate
     * under that cap, so the selector plays the highest track not above it; e.g. a 1200000 cap
     * skips a 2500000 track.
     */
    @SuppressLint("SetTextI18n")
    fun setVideoQuality(qualityEntity: ExoVideoQualityEntity) {
        val trackSelectionParameters = trackSelector.buildUponParameters()
            .setMaxVideoBitrate(qualityEntity.bitrate)
            .setForceHighestSupportedBitrate(true)
            .setForceLowestBitrate(false)
            .build()
        trackSelector.parameters = trackSelectionParameters
        selectedQuality.value = qualityEntity
    }
}
