/*
 * Shows the video course categories for the grade field stored in settings, as an animated list.
 * `onViewCreated` fetches the view model, requests the categories and observes them. Each emission
 * rebuilds the list adapter, and tapping a row opens that category full-screen through
 * `MainActivity`. A companion LiveData, shared by every instance, lets other code make the
 * freemium box re-initialise. A one-step guide is shown on the first visit, or again on request.
 */
package ir.talneto.gajino.ui.videoservicenew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentVideoServiceBinding
import ir.talneto.gajino.model.data.entity.video.CourseCategoryEntity
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.VideoServiceCategoryFragment
import ir.talneto.gajino.util.AnimatedRecyclerView
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.GuideHelper
import ir.talneto.gajino.util.GuideItem

class VideoServiceFragment : Fragment() {

    private lateinit var viewModel: VideoServiceViewModel
    private lateinit var binding: FragmentVideoServiceBinding

    companion object {
        /**
         * Lives in the companion object, so it outlives any fragment instance. A new observer also
         * receives the last value that was set.
         */
        val updateFreemiumCounter: MutableLiveData<Boolean> = MutableLiveData()
    }

    private fun initObservers() {
        // Re-initialize the freemium box each time the counter is updated
        updateFreemiumCounter.observe(viewLifecycleOwner) {
            binding.freemiumBox.init()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_service, container, false)
        // Registers this screen with analytics each time the view is created.
        CommonUtils.setCurrentAnalyticsScreen(
            Name = "VideoService Fragment",
            className = VideoServiceFragment::class.java
        )
        return binding.root
    }

    private fun setCategories(categories: ArrayList<CourseCategoryEntity>?) {
        // Negative indexes are ignored. Otherwise the click uses the `categories` list captured by
        // this adapter and assumes it is non-null.
        val adapter = VideoServiceRecyclerAdapter { i ->
            if (i < 0) return@VideoServiceRecyclerAdapter
            (requireActivity() as MainActivity).showFullFragment(
                VideoServiceCategoryFragment.newInstance(
                    categories!![i]
                ),
                VideoServiceCategoryFragment::class.java.simpleName
            )
        }
        // A fresh layout manager and adapter are installed on every emission, so each update
        // redraws the whole list.
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.submitList(categories)
        // Replays the list's layout animation on the rows just submitted.
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(VideoServiceViewModel::class.java)
        // The stored Long id is narrowed to Int, with -1 when unset. The request is made before
        // observing, which is fine because LiveData delivers the result whenever it arrives.
        viewModel.getCourseCategories(SettingHelper.getLong(App.getInstance(),SettingHelper.GRADE_FIELD_ID, -1).toInt())
        viewModel.categories.observe(viewLifecycleOwner) {
            setCategories(it)
        }
        // Registered here rather than in `onCreateView` because it relies on `viewLifecycleOwner`
        // and the binding.
        initObservers()
        showGuide()
    }

    /**
     * Never shown before with `showAlways` false: the guide shows. Already shown with true: it
     * shows again. Never shown with true, or shown with false: nothing happens.
     */
    fun showGuide(
        showAlways: Boolean? = false
    ) {
        // A null argument is treated the same as false.
        val always = showAlways ?: false
        try {
            val guideShown = SettingHelper.getBoolean(
                requireActivity(),
                SettingHelper.VIDEO_SERVICE_FRAGMENT,
                false
            )
            if ((!guideShown && !always) || (guideShown && always)) {

                // The flag is stored before the guide opens, so later automatic calls skip it even
                // if the guide is dismissed early.
                SettingHelper.putBoolean(
                    requireContext(),
                    SettingHelper.VIDEO_SERVICE_FRAGMENT, true
                )

                val steps: ArrayList<GuideItem> = arrayListOf(
                    GuideItem(
                        getString(R.string.video_service_guide_title_1),
                        getString(R.string.video_service_guide_1),
                        null,
                        null
                    ),
                )
                GuideHelper.showGuideSteps(requireActivity(), steps)
            }
        } catch (ex: Exception) {
        }
    }
}
