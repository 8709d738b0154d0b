/*
 * Shows an exam-night media group: a banner slider with dot indicators, a two-column grid of
 * videos and a child video player. newInstance stores the group id and title in the arguments, and
 * onCreateView copies them into the fragment and its ExamNightViewModel. A tap on a grid item
 * builds a video URL from the item's type and id, stores it in viewModel.currentVideoUrl, and then
 * setVideoFragment puts an ExoVideoFragment into playerFrameLayout. The grid is filled from
 * viewModel.videoLiveData, which is loaded by viewModel.init() on portrait resumes, and a back
 * listener registered with MainActivity removes the player and forces portrait.
 */
package ir.talneto.gajino.ui.examnight

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import app.MainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentExamVideoBinding
import ir.talneto.gajino.model.data.dto.CommonResponseModel
import ir.talneto.gajino.model.data.entity.video.ExamMediaGroupEntity
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.ui.bookstore.SliderViewPagerAdapter
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.UiUtil

class ExamNightFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(
            examMediaGroupId: Int,
            examVideoTitle: String = "شب امتحان"
        ) =
            ExamNightFragment()
                .apply {
                    // These keys must match the ones read in onCreateView, or the group id falls
                    // back to 0 and the title to the exam_night string.
                    arguments = Bundle().apply {
                        putInt("exam_media_group_id", examMediaGroupId)
                        putString("exam_video_title", examVideoTitle)
                    }
                }

    }

    /**
     * All three are assigned in onCreateView, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ExamNightViewModel
    lateinit var binding: FragmentExamVideoBinding
    lateinit var adapter: ExamNightRecyclerAdapter

    /*Slider box setup*/
    private var dotsCount: Int = 0
    /**
     * Holds one indicator per slide and is rebuilt by each initViewPager call, so its size always
     * equals dotsCount.
     */
    private lateinit var dots: Array<ImageView?>

    /**
     * Both are reset from the clicked item in the grid click handler before the player is created.
     */
    private var videoTotalDuration: Int = 0
    private var videoCurrentPosition: Long = 0
    /**
     * Set only when arguments exist, so the fragment must be built through newInstance before
     * onCreateView reads it for the toolbar.
     */
    private lateinit var examVideoTitle: String

    private fun initViewPager(slides: List<CommonResponseModel>) {

        // Clearing first keeps repeated calls from stacking old pages and dots.
        binding.vpSlider?.removeAllViews()
        binding.sliderDots?.removeAllViews()

        val adapter = SliderViewPagerAdapter(context, slides)
        binding.vpSlider?.adapter = adapter
        val sliderSize = adapter.count
        dotsCount = sliderSize

        // For 3 slides this creates dots[0..2], each starting with the inactive drawable.
        dots = arrayOfNulls(sliderSize)
        for (i in 0 until sliderSize) {

            dots[i] = ImageView(context)
            dots[i]?.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.non_active_dot
                )
            )

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The left margin is converted from 2 dp, while the right margin of 8 is passed as raw
            // pixels.
            params.setMargins(UiUtil.dpToPx(2), 0, 8, 0)
            binding.sliderDots?.addView(dots[i], params)


        }

        // Marks the first page as active; showBanners calls this only with a non-empty list.
        dots[0]?.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.active_dot
            )
        )

        binding.vpSlider?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                /*Auto invoked -> No need to do anything*/
            }

            override fun onPageScrollStateChanged(state: Int) {
                /*Auto invoked -> No need to do anything*/
            }

            // Clears every dot and then highlights the selected one, so with 3 dots and position 2
            // only dots[2] ends active.
            override fun onPageSelected(position: Int) {
                for (i in 0 until dotsCount) {
                    dots[i]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.non_active_dot
                        )
                    )
                }
                dots[position]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context!!,
                        R.drawable.active_dot
                    )
                )
            }

        })

    }


    /**
     * A null url only shows a toast; otherwise the player is built from viewModel.currentVideoUrl,
     * which the click handler sets just before passing that same value here.
     */
    private fun setVideoFragment(url: String?, videoType: ExoVideoTypes) {
        if (url == null) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.error_video_data),
                Toast.LENGTH_LONG
            )
                .show()
            return
        }
        //We check if we add a fragment or replace an existing one with the new fragment.
        if (childFragmentManager.findFragmentById(R.id.playerFrameLayout) == null)
            // Adds when the container is empty and replaces otherwise, so only one player fragment
            // ever sits in playerFrameLayout.
            childFragmentManager.beginTransaction()
                .add(
                    R.id.playerFrameLayout,
                    ExoVideoFragment.newInstance(
                        VideoFragmentConfiguration(
                            videoType,
                            ExoViewType.DEFAULT,
                            viewModel.currentVideoUrl.value!!
                        )
                    )
                )
                .commit()
        else
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.playerFrameLayout,
                    ExoVideoFragment.newInstance(
                        VideoFragmentConfiguration(
                            videoType,
                            ExoViewType.DEFAULT,
                            viewModel.currentVideoUrl.value!!
                        )
                    )
                )
                .commit()


    }

    /**
     * A null or empty list hides both the slider and its dots instead of building an empty pager.
     */
    private fun showBanners(slides: List<CommonResponseModel>?) {
        if (slides.isNullOrEmpty()) {
            binding.vpSlider?.visibility = View.GONE
            binding.sliderDots?.visibility = View.GONE
        } else {
            initViewPager(slides)
        }
    }

    private fun showVideoList(examMediaGroupEntity: ExamMediaGroupEntity?) {
        // A null entity or null video list throws NullPointerException here, and an empty list
        // leaves the grid's current contents in place.
        if (examMediaGroupEntity?.videos?.size!! > 0)
            adapter.submitList(examMediaGroupEntity?.videos)
    }


    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_exam_video, container, false)
        // Scoped to this fragment, so the view model lives until viewModelStore is cleared or the
        // fragment is destroyed.
        viewModel = ViewModelProvider(this)[ExamNightViewModel::class.java]
        arguments?.let {
            viewModel.examMediaGroupId = it.getInt("exam_media_group_id")
            // Falls back to the exam_night string when the title key is missing.
            examVideoTitle = it.getString("exam_video_title", getString(R.string.exam_night))
        }

        // Two vertical columns, so the videos fill the grid row by row, two to a row.
        val gridLayoutManager = GridLayoutManager(
            context,
            2,
            GridLayoutManager.VERTICAL,
            false
        )
        binding.recyclerView?.layoutManager = gridLayoutManager
        binding.recyclerView?.setHasFixedSize(true)

        binding.toolbar?.setTitle(examVideoTitle)
        binding.toolbar?.addRightButton(R.drawable.ic_back) {
            // Clears the store before leaving so the view model is dropped instead of kept for a
            // return.
            viewModelStore.clear()
            activity?.onBackPressed()
        }




        binding.viewModel = viewModel

        adapter = ExamNightRecyclerAdapter()
        // The returned subscription is not kept (hence CheckResult is suppressed), so nothing here
        // disposes it.
        adapter.rootClickEvent
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                try {
                    viewModel.currentVideoTitle.value = it?.examMediaTitle ?: ""
                    viewModel.currentVideoDescription.value = it?.description ?: ""
                    viewModel.currentVideoFormattedDuration.value = it?.formattedDuration ?: ""

                    // HLS and STREAM use different endpoints; for HLS with examMediaId 15 the URL
                    // is BASE_URL_EXAM_NIGHT + "api/v1/ExamNight/Video/15", while any other type
                    // leaves the previous URL, or null, in place.
                    when (it!!.videoType) {
                        ExoVideoTypes.HLS -> viewModel.currentVideoUrl.value =
                            WebBase.BASE_URL_EXAM_NIGHT + "api/v1/ExamNight/Video/" + it.examMediaId
                        ExoVideoTypes.STREAM -> viewModel.currentVideoUrl.value =
                            WebBase.BASE_URL_EXAM_NIGHT + "api/v1/ExamMedia/Video/" + it.examMediaId
                        else -> {
                        }
                    }

                    videoTotalDuration = it.duration
                    videoCurrentPosition = 0
                    // If no URL was ever set, setVideoFragment only shows the error toast.
                    setVideoFragment(viewModel.currentVideoUrl.value, it.videoType)


                } catch (e: Exception) {
                    activity?.let { act ->
                        Toast.makeText(
                            act,
                            act.getString(R.string.error_video_data),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }


        binding.recyclerView?.adapter = adapter
        binding.lifecycleOwner = this


        // Each emission of the group's data refreshes the grid list.
        viewModel.videoLiveData.observe(viewLifecycleOwner) {
            showVideoList(it)
        }


        binding.fragment = this
        binding.lifecycleOwner = this

        // Removing the player and forcing portrait undoes a fullscreen landscape state before the
        // back press goes on.
        val onBackPressedListener = OnBackPressedListener {
            CommonUtils.setPortraitOrientation(requireActivity())
            val fragment = childFragmentManager.findFragmentById(R.id.playerFrameLayout)
            fragment?.let {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            }
            activity?.let { CommonUtils.setPortraitOrientation(it) }

            return@OnBackPressedListener false
        }

        // Registered only when the host is MainActivity, under this class's simple name as its
        // key.
        when (val activity = activity) {
            is MainActivity -> {
                activity.addOnBackPressedListener(
                    ExamNightFragment::class.java.simpleName,
                    onBackPressedListener
                )
            }
        }


        // Reports the screen to analytics under the group's title.
        CommonUtils.setCurrentAnalyticsScreen(
            examVideoTitle,
            ExamNightFragment::class.java
        )

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Loading only in portrait means a resume in landscape does not call init and reload the
        // list.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            viewModel.init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Responsive sizing is applied to the scroll view only when the view is created in
        // portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            UiUtil.setResponsiveSize(binding.nestedScrollView)
        }
    }

}
