/*
 * The list comes from an activity-scoped ViewModel, so it survives recreation of this fragment and
 * is loaded only while the ViewModel has no value. Tapping a row replaces the child
 * ExoVideoFragment in playerFrameLayout. The host's onPauseFragment call removes that child and
 * hides the frame again.
 */
package ir.talneto.gajino.ui.videoservice.examnight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.interfaces.FragmentLifeCycle
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment

/**
 * Exam-night tab of the old video service screen: the videos of the exam media group stored under
 * SettingHelper.EXAM_MEDIA_GROUP_ID, played as HLS above the list. Leaving the tab removes the
 * player.
 */
class ExamNightVideoFragment : Fragment(), FragmentLifeCycle {

    private lateinit var viewModel: ExamNightVideoViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_exam_night_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope keeps the loaded list when this fragment's view is recreated.
        viewModel = ViewModelProvider(requireActivity()).get(ExamNightVideoViewModel::class.java)
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
        val emptyText = view.findViewById<TextView>(R.id.txt_empty_state)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // A null value after a failed request also shows the empty text, over an empty adapter.
        viewModel.videos.observe(viewLifecycleOwner) { videos ->
            progress.visibility = View.GONE
            emptyText.visibility = if (videos.isNullOrEmpty()) View.VISIBLE else View.GONE
            recyclerView.adapter = ExamNightVideoAdapter(videos ?: emptyList(), requireActivity()) { url -> play(url) }
        }
        // The initial state and the failed state are both null, so a new view retries the request.
        // The group id is the one VideoServiceCategoryViewModel stores, or 0 when none was ever
        // stored.
        if (viewModel.videos.value == null)
            viewModel.load(SettingHelper.getInt(requireContext(), SettingHelper.EXAM_MEDIA_GROUP_ID, 0))
    }

    private fun play(url: String) {
        requireView().findViewById<View>(R.id.playerFrameLayout).visibility = View.VISIBLE
        // replace keeps a single player in the frame. The plain factory passes no ids, so these
        // videos report no watched position.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.playerFrameLayout,
                ExoVideoFragment.newInstance(VideoFragmentConfiguration(ExoVideoTypes.HLS, ExoViewType.DEFAULT, url))
            )
            .commit()
    }

    override fun onPauseFragment() {
        // childFragmentManager must not be used while the fragment is not attached, so the call is
        // ignored then.
        if (!isAdded) return
        // Removing the child runs its onStop, which releases its player.
        childFragmentManager.findFragmentById(R.id.playerFrameLayout)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        view?.findViewById<View>(R.id.playerFrameLayout)?.visibility = View.GONE
    }

    override fun onResumeFragment() {
    }

    override fun onBackPressed(): Boolean = true
}
