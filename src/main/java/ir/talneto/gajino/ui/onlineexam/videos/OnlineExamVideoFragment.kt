/*
 * Plays the solution videos of a media group. The list adapter reports taps through
 * rootClickEvent; play builds the stream URL and puts a new player fragment in the frame.
 * OnlineExamVideoViewModel loads the group from the exam-night service into mediaGroup, and that
 * value drives the empty state, the description and the list. With a group id argument, loading
 * starts directly. Without one, it first triggers VideoServiceCategoryViewModel's request, then
 * reads EXAM_MEDIA_GROUP_ID when that result arrives. A value already held by the view model skips
 * loading when the view is recreated.
 */
package ir.talneto.gajino.ui.onlineexam.videos

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.OnlineExamMediaGroupEntity
import ir.talneto.gajino.model.data.entity.video.OnlineExamVideoEntity
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.model.data.mappers.map
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.ExamNightService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.VideoServiceCategoryViewModel

/**
 * The solution videos of an exam's media group: a player on top and the list of videos below;
 * tapping a video plays it. Without arguments (the exam-night desk link) it first asks for the
 * user's past exams as the video tab's list does, which stores the latest exam's group under
 * SettingHelper.EXAM_MEDIA_GROUP_ID, then loads that group.
 */
class OnlineExamVideoFragment : Fragment(), ExoVideoFragment.OnFullScreenClickedListener {

    private lateinit var viewModel: OnlineExamVideoViewModel
    /**
     * Created once per fragment instance and reattached to each new RecyclerView.
     */
    private val adapter = ExamVideoRecyclerAdapter()
    /**
     * Subscribed in each onViewCreated and disposed in onDestroyView, so taps from an old view
     * stop.
     */
    private var clickDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_online_exam_video, container, false)

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(OnlineExamVideoViewModel::class.java)
        // Falls back to the exam-night title when there are no arguments.
        val title = arguments?.getString(ARG_TITLE) ?: getString(R.string.exam_night)
        // This is null only when there are no arguments. A bundle without the key would give 0,
        // but newInstance always puts both keys.
        val groupId = arguments?.getInt(ARG_EXAM_MEDIA_GROUP_ID)

        view.findViewById<TextView>(R.id.tool_bar_title_text_view).text = title
        view.findViewById<View>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
        val description = view.findViewById<TextView>(R.id.txtDescription)
        val emptyText = view.findViewById<TextView>(R.id.txt_empty_state)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Observed on the main thread because play changes views and commits fragment
        // transactions.
        clickDisposable = adapter.rootClickEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { play(it) }

        // The progress bar hides on every value, including the null that a failure leaves.
        viewModel.mediaGroup.observe(viewLifecycleOwner) { group ->
            progress.visibility = View.GONE
            val videos = group?.videos
            // A failed load (null group) and an empty group both show the empty state; the list is
            // not changed then.
            if (videos.isNullOrEmpty()) {
                emptyText.visibility = View.VISIBLE
                return@observe
            }
            emptyText.visibility = View.GONE
            description.text = group?.examMediaGroupDescription
            adapter.submitList(videos)
        }
        // A group kept from before a view rebuild is shown by the observer above without a new
        // request. A null left by a failure loads again.
        if (viewModel.mediaGroup.value != null) return
        if (groupId != null) return viewModel.load(groupId)
        // Scoped to this fragment through ViewModelProvider(this).
        val exams = ViewModelProvider(this).get(VideoServiceCategoryViewModel::class.java)
        exams.videoServiceTypeThree.observe(viewLifecycleOwner) {
            // The emitted value is ignored; the group id is read from the settings once the
            // response arrives, with 0 when none is stored.
            viewModel.load(SettingHelper.getInt(requireContext(), SettingHelper.EXAM_MEDIA_GROUP_ID, 0))
        }
        exams.getVideoServiceTypeThree(requireContext())
    }

    private fun play(video: OnlineExamVideoEntity) {
        // The when yields the URL, so it covers each ExoVideoTypes case. For example, an HLS video
        // with examMediaId 42 gives BASE_URL_EXAM_NIGHT + "api/v1/ExamNight/Video/42".
        val url = when (video.videoType) {
            ExoVideoTypes.HLS -> WebBase.BASE_URL_EXAM_NIGHT + "api/v1/ExamNight/Video/" + video.examMediaId
            ExoVideoTypes.STREAM -> WebBase.BASE_URL_EXAM_NIGHT + "api/v1/ExamMedia/Video/" + video.examMediaId
        }
        requireView().findViewById<View>(R.id.playerFrameLayout).visibility = View.VISIBLE
        val player = ExoVideoFragment.newInstance(VideoFragmentConfiguration(video.videoType, ExoViewType.DEFAULT, url))
        player.setOnFullScreenClickedListener(this)
        // replace swaps out any player already shown, so a new tap restarts playback with the new
        // video.
        childFragmentManager.beginTransaction().replace(R.id.playerFrameLayout, player).commit()
    }

    override fun onFullScreenClicked() {
        // The activity is captured now because the delayed block runs 7000 ms later, when the
        // fragment may be detached. A null activity then just skips the orientation change.
        val activity = activity
        Handler(Looper.getMainLooper()).postDelayed({
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }, 7000)
    }

    override fun onDestroyView() {
        // Disposed before super, so no tap reaches play while the view is being torn down.
        clickDisposable?.dispose()
        super.onDestroyView()
    }

    /** Loads one exam media group; the value is null after a failed request. */
    class OnlineExamVideoViewModel : ViewModel() {
        /**
         * Null after a failed request or a group without videos.
         */
        val mediaGroup = MutableLiveData<OnlineExamMediaGroupEntity?>()

        fun load(examMediaGroupId: Int) {
            // The leading 1 is passed as it stands.
            ExamNightService.getInstance().webService
                .getSolveExamVideos(1, examMediaGroupId)
                .enqueue(object : WebResponseCallback<OnlineExamMediaGroupDTO>(App.getInstance()) {
                    override fun onResponse(response: WebResponse<OnlineExamMediaGroupDTO>) {
                        val group = response.result
                        // A null video list is treated like a failure; otherwise map turns the DTO
                        // into the entity the fragment shows.
                        mediaGroup.value = if (group == null || group.videos == null) null else group.map()
                    }

                    override fun onFailure() {
                        mediaGroup.value = null
                    }
                })
        }
    }

    companion object {
        private const val ARG_EXAM_MEDIA_GROUP_ID = "exam_media_group_id"
        private const val ARG_TITLE = "title"

        @JvmStatic
        fun newInstance(examMediaGroupId: Int, title: String) = OnlineExamVideoFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_EXAM_MEDIA_GROUP_ID, examMediaGroupId)
                putString(ARG_TITLE, title)
            }
        }
    }
}
