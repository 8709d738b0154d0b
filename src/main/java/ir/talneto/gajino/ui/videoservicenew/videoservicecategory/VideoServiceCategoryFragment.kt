/*
 * Shows one course category of the video service: a banner and a list whose content depends on the
 * category type. The category comes either as a serialized entity argument or as an id and type
 * parsed from a desk event link. If only the id is known, the view model loads the entity first.
 * Once the entity is present, setBanner and setObservers run, in that order, because both
 * dereference it. setObservers then picks one loader per type, and its result fills a shared
 * RecyclerView that opens a detail or sub fragment on click.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.MainActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentVideoServiceCategoryBinding
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.data.dto.MastersDetailResponseModel
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItem
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItemAndMasterDetail
import ir.talneto.gajino.model.data.entity.video.CourseCategoryEntity
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.videoservicenew.VideoServiceFragment
import ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist.VideoServiceCategoryTypeOneSubFragment
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailFragment
import ir.talneto.gajino.util.AnimatedRecyclerView

import java.util.ArrayList
import java.util.NoSuchElementException

/**
 * Keeps the category id and type in fields so that either entry path (entity argument or desk
 * event link) feeds the same type switch in setObservers.
 */
class VideoServiceCategoryFragment : Fragment() {
    private lateinit var binding: FragmentVideoServiceCategoryBinding
    private lateinit var viewModel: VideoServiceCategoryViewModel

    /**
     * Type codes compared against courseCategoryType in setObservers; a type matching none of
     * them, including the -1 default, registers no loader, and the progress bar is never hidden.
     */
    private val typeLearningVideo = 1
    private val typeSolveQuiz = 3
    private val typeTipAndTest = 4

    private var courseCategoryEntity: CourseCategoryEntity? = null
    /**
     * -1 stays here when neither the entity argument nor a parsable desk event link is supplied.
     */
    private var courseCategoryId: Int = -1
    private var courseCategoryType: Int = -1
    private var fromDesc: Boolean = false
    /**
     * Holds the latest type four category items so the second observer in setObservers can pair
     * them with the master details that arrive later.
     */
    var list: ArrayList<VideoServiceCategoryItem> = ArrayList()


    companion object {
        @JvmStatic
        fun newInstance(courseCategoryEntity: CourseCategoryEntity) =
            VideoServiceCategoryFragment().apply {
                // The entity travels under the key COURSE_CATEGORY_ENTITY, which onCreateView
                // reads back.
                arguments = Bundle().apply {
                    putSerializable("COURSE_CATEGORY_ENTITY", courseCategoryEntity)
                }
            }
    }

    // The desk event link has the form "<key>=<type>&<key>=<id>"
    private fun getArgumentFromDeskEvent() {
        // Runs after the entity is read in onCreateView, so a parsable link overrides the id and
        // type taken from the entity.
        val deskEventLink = requireArguments().getString("deskEventLink")
        if (deskEventLink != null && deskEventLink.contains('&')) {
            val  deskEventType = deskEventLink.split("&")[0]
            val deskEventCategory = deskEventLink.split("&")[1]
            // Only the text after each first "=" is used, and the keys are ignored; for "a=4&b=12"
            // the type becomes 4 and the id becomes 12. A non-numeric value makes toInt throw.
            val type = deskEventType.split("=")[1]
            courseCategoryId = deskEventCategory.split("=")[1].toInt()
            courseCategoryType = type.toInt()
        }
    }

    /**
     * Needs courseCategoryEntity to be set, and it hides the "more" text and arrow that the shared
     * banner layout shows.
     */
    private fun setBanner() {
        requireView().findViewById<TextView>(R.id.txtTitle).text =
            courseCategoryEntity!!.title

        requireView().findViewById<TextView>(R.id.txtDescription).text =
            courseCategoryEntity!!.subTitle

        requireView().findViewById<TextView>(R.id.txtMore).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.arrow_img).visibility = View.INVISIBLE

        Picasso.get()
            .load(courseCategoryEntity!!.bannerImage)
            .into(requireView().findViewById<ImageView>(R.id.imgBackGround))
    }

    /**
     * On back navigation, sets VideoServiceFragment's freemium counter flag to true before
     * returning false.
     */
    private val onBackPressedListener =
        OnBackPressedListener {
            VideoServiceFragment.updateFreemiumCounter.value = true
            false
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_video_service_category,
                container,
                false
            )

        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(
            requireActivity(),
            VideoServiceCategoryFragment::class.java.simpleName,
            VideoServiceCategoryFragment::class.java.simpleName
        )
        // When this argument is present, courseCategoryEntity is already set, and onViewCreated
        // skips the database lookup. The entity's id must be non-null, or the !! throws.
        if (requireArguments().getSerializable("COURSE_CATEGORY_ENTITY") != null) {
            courseCategoryEntity =
                requireArguments().getSerializable("COURSE_CATEGORY_ENTITY") as CourseCategoryEntity
            courseCategoryId = courseCategoryEntity!!.id!!
            courseCategoryType = courseCategoryEntity!!.type
        }

        getArgumentFromDeskEvent()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(VideoServiceCategoryViewModel::class.java)

        // Desk event entry: only the id is known, so the banner and list wait until the view model
        // emits the entity for that id.
        if (courseCategoryEntity == null) {
            viewModel.getCourseCategoryById(courseCategoryId)

            viewModel.courseCategoryEntity.observe(viewLifecycleOwner) { courseCategoryEntity ->
                this.courseCategoryEntity = courseCategoryEntity

                setBanner()
                setObservers()
            }
        } else {
            setBanner()
            setObservers()
        }

        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        (requireActivity() as MainActivity).addOnBackPressedListener(
            VideoServiceCategoryFragment::class.java.simpleName,
            onBackPressedListener
        )
    }

    private fun setObservers() {
        // The when chooses the data source by type. Each branch registers its observer against
        // viewLifecycleOwner, and the item click opens a different fragment.
        when (courseCategoryType) {
            typeLearningVideo -> {
                setPageTitle(courseCategoryEntity!!.title)

                viewModel.videoServiceTypeOne.observe(viewLifecycleOwner) { videoServiceCategorySubTypeOne ->
                    setVideoServiceTypeOne(videoServiceCategorySubTypeOne)
                }
                viewModel.getVideoServiceTypeOne_2()
            }
            typeSolveQuiz -> {
                setPageTitle(courseCategoryEntity!!.title)

                viewModel.videoServiceTypeThree.observe(viewLifecycleOwner) { exams ->
                    setVideoServiceTypeThree(exams)
                }
                viewModel.getVideoServiceTypeThree(requireContext())
            }
            typeTipAndTest -> {
                // Category items are requested for the grade stored in settings, where a missing
                // value -1L becomes -1, together with this category's id.
                viewModel.getVideoServiceCategoryTypeFour(
                    SettingHelper.getLong(
                        App.getInstance(),
                        SettingHelper.GRADE_FIELD_ID,
                        -1L
                    ).toInt(),
                    courseCategoryId
                )

                // First stage of type four: keep the items and turn their masterId values into
                // strings to request the matching master details. Because the details are only
                // requested here, list is always filled before the second observer fires.
                viewModel.videoServiceCategoryTypeFour.observe(viewLifecycleOwner){
                    list=it
                    val listMasterId = mutableListOf<String>()
                    for (i in it.indices) {
                        listMasterId.add(it[i].masterId.toString())
                    }

                    viewModel.getVideoServiceTypeFour(listMasterId)
                }

                // Second stage: the master details arrive, and the adapter is built with both the
                // details and the stored items.
                viewModel.videoServiceTypeFour.observe(viewLifecycleOwner){
                    setVideoServiceTypeFour(it,list)
                }

                setPageTitle(courseCategoryEntity!!.title)
            }
        }
    }

    private fun setPageTitle(title:String?) {
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text = title
    }

    /**
     * The adapter gets the master details, while the list submitted to it is the category items. A
     * click looks up the master whose id equals the clicked item's masterId.
     */
    private fun setVideoServiceTypeFour(mastersDetailModel: List<MastersDetailResponseModel>, listVideoServiceCategoryItem: ArrayList<VideoServiceCategoryItem>) {
        binding.progressBar.visibility = View.GONE
        val adapter = VideoServiceCategoryTypeFourRecyclerAdapter(requireContext(),mastersDetailModel) { video ->
            for (model in mastersDetailModel){
                if (model.id==video.masterId){

                    // The master and the item are wrapped together and passed as JSON to the
                    // detail fragment with type 4 and the item's color.
                    val videoServiceCategoryItemAndMasterDetail=VideoServiceCategoryItemAndMasterDetail(model,video)


                    (requireActivity() as MainActivity).showFullFragment(
                        VideoServiceDetailFragment.newInstance(
                            4,
                            Gson().toJson(videoServiceCategoryItemAndMasterDetail),
                            videoServiceCategoryItemAndMasterDetail.VideoInfo.color
                        ), VideoServiceDetailFragment::class.java.simpleName
                    )
                    return@VideoServiceCategoryTypeFourRecyclerAdapter
                }
            }
            // Reached only when no master's id matches the clicked item's masterId, so the click
            // throws instead of opening a detail page.
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).apply {
            // Two-column grid, also used for type one, while type three uses a single-column list.
            layoutManager =
                GridLayoutManager(context, 2)
            this.adapter = adapter
        }

        adapter.submitList(listVideoServiceCategoryItem)
        // Re-runs the RecyclerView's layout animation after the new items are submitted; the type
        // one path does not call it.
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView)
            .scheduleLayoutAnimation()
    }

    private fun setVideoServiceTypeOne(books: List<DeskBookModel>) {
        binding.progressBar.visibility = View.GONE
        // A tapped book opens VideoServiceCategoryTypeOneSubFragment in full screen.
        val adapter = VideoServiceCategoryTypeOneRecyclerAdapter(requireContext()) {
            (requireActivity() as MainActivity).showFullFragment(
                VideoServiceCategoryTypeOneSubFragment.newInstance(it),
                VideoServiceCategoryTypeOneSubFragment::class.java.simpleName
            )
        }
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                GridLayoutManager(requireContext(), 2)
            this.adapter = adapter
        }
        adapter.submitList(books)
    }

    private fun setVideoServiceTypeThree(books: ArrayList<Exam>) {
        binding.progressBar.visibility = View.GONE

        // Keeps only exams with a non-null examMediaGroupId; for five exams where two have none,
        // three are shown.
        val mutableExam = mutableListOf<Exam>()

        for (i in books.indices) {
            if (books[i].examMediaGroupId != null) {
                mutableExam.add(books[i])
            }
        }

        // A tapped exam is serialized to JSON and opens the detail fragment with type 3 and a
        // fixed color.
        val adapter = VideoServiceCategoryTypeThreeRecyclerAdapter(requireContext()) {
            (requireActivity() as MainActivity).showFullFragment(
                VideoServiceDetailFragment.newInstance(
                    3,
                    Gson().toJson(it).toString(),
                    "#E50064"
                ), VideoServiceDetailFragment::class.java.simpleName
            )
        }
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        adapter.submitList(mutableExam)
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView)
            .scheduleLayoutAnimation()
    }

}
