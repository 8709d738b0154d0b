/*
 * Shows one video-service item (a learning chapter, an exam solution or a tip-and-test course) as
 * a list of videos and plays the chosen one in an embedded player. newInstance packs the item as
 * JSON together with its color, the last-watched video and a resume position. onCreateView reads
 * the plain arguments, and onViewCreated decodes the JSON for the given type and fills the
 * matching list. Tapping a row stores the row's URL and media id and asks the view model to check
 * payment. The payment observer then either opens the purchase dialog or passes the stored URL and
 * ids to a new player fragment.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentVideoServiceDetailBinding
import ir.talneto.gajino.model.data.dto.BookChapter
import ir.talneto.gajino.model.data.dto.BookSubject
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.data.dto.ItemsChild
import ir.talneto.gajino.model.data.dto.ItemsParent
import ir.talneto.gajino.model.data.dto.OnlineExamVideoDTO
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItemAndMasterDetail
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.util.AnimatedRecyclerView
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

/**
 * Listens for clicks on the teacher header and the attachment button, and for full-screen requests
 * from the child player.
 */
class VideoServiceDetailFragment : Fragment(), View.OnClickListener,
    ExoVideoFragment.OnFullScreenClickedListener {
    private var items: ArrayList<ItemsParent> = ArrayList<ItemsParent>()
    private lateinit var binding: FragmentVideoServiceDetailBinding

    //-----------------------------------------------------------------------
    // DATA MEMBERS
    // section viewDataBinding and viewModels is created in onCreateView or onViewCreated
    private lateinit var viewModel: VideoServiceDetailViewModel

    // section arguments is filled in onCreateView

    /**
     * type of video:<br></br>
     * 1: از فصل یادگیری<br></br>
     * 3: حل آزمون<br></br>
     * 4: نکته و تست
     */
    private var videoType: Int  = 1

    /**
     * color in hex-color format without leading 0x in a string format
     * (its value comes as an argument from previous fragment)
     */
    private var videoColor: String? = ""

    /**
     * URL of the video picked most recently; showVideo reads it when the payment observer fires,
     * so every row handler sets it before calling checkPayment.
     */
    private var videoUrl: String = ""

    // data member called bookChapterEntity and examEntity is created in onViewCreated
    private lateinit var bookChapterEntity: BookChapter
    private lateinit var examEntity: Exam
    private var tipAndTestEntity: VideoServiceCategoryItemAndMasterDetail? = null

    /**
     * mediaId is a milestone to purchase a package
     */
    private var mediaId = -1

    /**
     * Id of the picked course item; it is handed to the player as courseItemId and stays -1 unless
     * a tip-and-test video was picked.
     */
    private var videoId = -1

    /**
     * Teacher id taken from the tip-and-test entity; for the other types it stays -1 when passed
     * to the player.
     */
    private var masterId = -1

    private var bookId = -1

    /**
     * Set only for learning videos, from the decoded chapter.
     */
    private var chapterId: Long = -1

    /**
     * Set when a learning-video subject row is picked.
     */
    private var subjectId = -1

    /**
     * Resume position from the arguments; a manual tip-and-test pick resets it to 0, so only the
     * restored last video resumes.
     */
    private var watchedUntil = 0
    /**
     * Id of the tip-and-test course; it drives getCourseItem, the attachment download link and the
     * courseId given to the player.
     */
    private var tipAndTestCourseId = 0
    /**
     * Name used both as the saved file name in Downloads and as the source of the MIME type.
     */
    private var tipAndTestFileName: String = ""

    /**
     * These three values are the ones compared against VIDEO_TYPE; any other value fills no list.
     */
    private val typeLearningVideo = 1
    private val typeSolveQuiz = 3
    private val typeTipAndTest = 4

    companion object {
        /**
         * Stores an Int under VIDEO_TYPE with putSerializable, and onCreateView reads it back with
         * getInt. lastVideo is JSON of a BookSubject for learning videos or of an ItemsChild for
         * tip-and-test, and it defaults to an empty string, which skips the restore.
         */
        @JvmStatic
        fun newInstance(
            videoType: Int,
            itemDetail: String,
            itemColor: String,
            lastVideo: String = "",
            watchedUntil: Int = 0,
            bookId: Int = 0
        ): VideoServiceDetailFragment {
            val videoServiceDetailFragment = VideoServiceDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("VIDEO_TYPE", videoType)
            bundle.putString("VIDEO_DATA", itemDetail)
            bundle.putString("VIDEO_COLOR", itemColor)
            bundle.putString("LAST_VIDEO", lastVideo)
            bundle.putInt("WATCHED_UNTIL", watchedUntil)
            bundle.putInt("BOOK_ID", bookId)
            videoServiceDetailFragment.arguments = bundle
            return videoServiceDetailFragment
        }
    }

    //-----------------------------------------------------------------------
    // LIFE CYCLE
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // viewDataBinding
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_video_service_detail,
            container,
            false
        )

        CommonUtils.setCurrentAnalyticsScreen(
            "VideoServiceDetail Fragment",
            VideoServiceDetailFragment::class.java
        )

        // arguments
        videoType = requireArguments().getInt("VIDEO_TYPE")
        // These arguments are read here, before onViewCreated, because setObservers runs there and
        // branches on videoType.
        videoColor = requireArguments().getString("VIDEO_COLOR")
        watchedUntil = requireArguments().getInt("WATCHED_UNTIL")
        bookId = requireArguments().getInt("BOOK_ID")

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewModel
        viewModel = ViewModelProvider(this).get(VideoServiceDetailViewModel::class.java)

        // Initing TeacherInfoLayoutListener
        binding.teacherInfoLayout.setOnClickListener(this)

        // The colored rounded background uses the color passed in by the caller; it is applied to
        // the first chapter image right away and again later if the teacher card is visible.
        val shadow: Shadow =
            Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                .setBackgroundColor(UiUtil.formatColor(videoColor))
        shadow.setAsBackgroundOf(binding.chapterImageView)
        // Observers are registered before any data request below, so the exam-video and payment
        // results have a listener when they arrive.
        setObservers()

        // The caller's JSON for the item; the literal text "null" in it means there is nothing to
        // show, and hideDetail swaps in the empty layout.
        val serializedEntity: String? = requireArguments().getString("VIDEO_DATA")

        when (requireArguments().getInt("VIDEO_TYPE")) {
            typeLearningVideo -> {

                if (serializedEntity.equals("null")) {
                    hideDetail()
                } else {
                    // Learning videos need no network call here: the chapter's subjects come
                    // inside the JSON and fill the list at once.
                    bookChapterEntity = Gson().fromJson(serializedEntity,
                        BookChapter::class.java)
                    chapterId = bookChapterEntity.id
                    setVideoServiceTypeOne(bookChapterEntity.subjects.asList())
                    setPageTitle(bookChapterEntity.title)
                    val shadow: Shadow = Shadow()
                        .setElevation(0)
                        .setPadding(0)
                        .setCornerRadius(0, 8, 8, 0)
                        .setBackgroundColor(UiUtil.formatColor(videoColor))
                    shadow.setAsBackgroundOf(binding.chapterImageView2)
                }
            }
            typeSolveQuiz -> {
                if (serializedEntity.equals("null")) {
                    hideDetail()
                } else {
                    examEntity = Gson().fromJson(serializedEntity, Exam::class.java)
                    // Exam videos are loaded by the exam's media group id, and the result reaches
                    // setVideoServiceTypeThree through the observer set up in setObservers.
                    viewModel.getVideoServiceTypeThree(examEntity.examMediaGroupId.toInt())
                    setPageTitle(examEntity.name)
                    val shadow: Shadow = Shadow()
                        .setElevation(0)
                        .setPadding(0)
                        .setCornerRadius(0, 8, 8, 0)
                        .setBackgroundColor(UiUtil.formatColor(videoColor))
                    shadow.setAsBackgroundOf(binding.chapterImageView2)
                }
            }
            typeTipAndTest -> {
                if (serializedEntity.equals("null")) {
                    hideDetail()
                } else {
                    // The tip-and-test entity keeps its teacher and course info, and its course
                    // items are fetched separately by course id.
                    tipAndTestEntity = Gson().fromJson(serializedEntity,
                        VideoServiceCategoryItemAndMasterDetail::class.java)
                    masterId = tipAndTestEntity!!.masterInfo.id
                    tipAndTestCourseId = tipAndTestEntity!!.VideoInfo.id
                    setPageTitle(tipAndTestEntity!!.VideoInfo.title)
                    // The course-item request is posted on a Handler with a 500 ms delay rather
                    // than made at once.
                    Handler().postDelayed(
                        {
                            viewModel.getCourseItem(tipAndTestCourseId)
                        }, 500
                    )
                    // Each delivery of course items rebuilds the list and refills the teacher
                    // card: title, description, avatar and full name.
                    viewModel.videoServiceTypeFourItems.observe(viewLifecycleOwner) {
                        setVideoServiceTypeFour(it)
                        // The attachment button stays hidden unless the course has a file name,
                        // and that name is kept for downloadFile.
                        if (tipAndTestEntity!!.VideoInfo.fileName != null) {
                            tipAndTestFileName = tipAndTestEntity!!.VideoInfo.fileName!!
                            binding.downloadPdf.visibility = View.VISIBLE
                        }

                        binding.downloadPdf.setOnClickListener(this)

                        binding.txtTitle.text = tipAndTestEntity!!.VideoInfo.title
                        binding.teacherInfo.text = tipAndTestEntity!!.masterInfo.description

                        // When no avatar path is given, the bundled default avatar drawable is
                        // shown.
                        if (tipAndTestEntity!!.masterInfo.avatarUrl != null) {
                            Picasso.get()
                                .load("https://cdn.learnapp.example/Master/" + tipAndTestEntity!!.masterInfo.avatarUrl)
                                .into(binding.teacherImg)
                        } else {
                            Picasso.get().load(R.drawable.avatar_img).into(binding.teacherImg)
                        }
                        val masterName =
                            tipAndTestEntity!!.masterInfo.firstName + " " + tipAndTestEntity!!.masterInfo.lastName
                        binding.txtTeacherName.text = masterName
                    }

                }

            }
        }
        // The close icon behaves like the system back action of the host activity.
        binding.imgClose.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // LiveData delivers to viewLifecycleOwner only once the view is started, so the type-four
        // observer has not yet shown the teacher card here; this branch follows the card's
        // visibility at this point.
        if (binding.cardViewTeacher.visibility == View.VISIBLE) {
            val shadow: Shadow =
                Shadow().setElevation(0).setPadding(0).setCornerRadius(0, 8, 8, 0)
                    .setBackgroundColor(UiUtil.formatColor(videoColor))
            shadow.setAsBackgroundOf(binding.chapterImageView)
            setExpandableLayout()
        }
    }

    //-----------------------------------------------------------------------
    // METHODS
    override fun onClick(view: View?) {
        // Two click sources are handled: the teacher header toggles the expandable details, and
        // the attachment button starts the download after a toast.
        val resId = view?.id
        when (resId) {
            R.id.teacher_info_layout -> {
                expanded = !expanded
                setExpandableLayout()
            }
            R.id.download_pdf -> {
                Toast.makeText(
                    context,
                    getString(R.string.starting_download),
                    Toast.LENGTH_LONG
                ).show()
                downloadFile()
            }
        }
    }

    /**
     * Teacher details start collapsed; each header tap flips this flag, and setExpandableLayout
     * applies it.
     */
    private var expanded = false

    /**
     * Queues the course attachment with the system DownloadManager; any exception from building or
     * queueing the request is only printed.
     */
    private fun downloadFile() {
        try {
            val downloadManager: DownloadManager =
                requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            // The link is built only from tipAndTestCourseId, so it targets the course currently
            // shown.
            val downloadLink =
                "https://api.learnapp.example/api/v1/videoCourse/Course/Attachment/${tipAndTestCourseId}"


            val downloadUri = Uri.parse(downloadLink)

            val request = DownloadManager.Request(downloadUri).apply {
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Saves into the public Downloads folder under the attachment's own file name, so
                // two files with the same name target the same path.
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    tipAndTestFileName
                )
                // Both Wi-Fi and mobile data are allowed, including metered links, but roaming is
                // not.
                setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI or
                            DownloadManager.Request.NETWORK_MOBILE
                )
                setAllowedOverMetered(true)
                setAllowedOverRoaming(false)
                allowScanningByMediaScanner()
                setTitle(tipAndTestFileName)
                // The MIME type is set from the file name's extension.
                setMimeType(getMimeType())
            }
            downloadManager.enqueue(request)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the part after the first dot, e.g. "notes.pdf" gives "pdf" and so "application/pdf",
     * while "a.b.pdf" gives "b" and so an empty string.
     */
    private fun getMimeType(): String {
        val splitList = tipAndTestFileName.split(".")
        // A file name that ends in a dot, e.g. "file.", gives an empty second part and maps to the
        // rar type.
        when (splitList[1]) {
            "pdf" -> {
                return "application/pdf"
            }
            "zip" -> {
                return "application/zip"
            }
            "" -> {
                return "application/rar"
            }

        }
        return ""
    }

    /**
     * Shows the no-video layout in place of the video area, and titles the page with the generic
     * name of the type; any other type keeps the current title.
     */
    private fun hideDetail() {
        binding.noVideoLayout.visibility = View.VISIBLE
        binding.videoLayout.visibility = View.GONE
        val typeName: String
        when (requireArguments().getInt("VIDEO_TYPE")) {
            typeLearningVideo -> {
                typeName = getString(R.string.learning_video)
                setPageTitle(typeName)
            }
            typeSolveQuiz -> {
                typeName = getString(R.string.exam_solve)
                setPageTitle(typeName);

            }
            typeTipAndTest -> {
                typeName = getString(R.string.tip_and_test)
                setPageTitle(typeName)
            }
        }

    }

    /**
     * Matches the teacher details and arrow icon to the expanded flag: collapsed with a down
     * arrow, expanded with an up arrow.
     */
    private fun setExpandableLayout() {
        // shows more details about teacher
        if (!expanded) {
            binding.expandableLayout.collapse()
            binding.arrowImg.setImageResource(R.drawable.ic_baseline_arrow_down)
        } else {
            binding.expandableLayout.expand()
            binding.arrowImg.setImageResource(R.drawable.ic_baseline__arrow_up)

        }
    }

    /**
     * The exam-video observer is added only for exam solutions, while the payment observer is
     * shared by all types because every row handler ends in checkPayment.
     */
    private fun setObservers() {
        // on exam videos received
        if (videoType == typeSolveQuiz) {
            // A null response or a null video list leaves the list unfilled.
            viewModel.videoServiceTypeThree.observe(viewLifecycleOwner) {
                val videos = it?.videos
                if (videos != null) {
                    setVideoServiceTypeThree(videos.toList())
                }
            }
        }

        // on checking payment
        viewModel.getPaymentRequired().observe(viewLifecycleOwner) { hasPaid: Boolean? ->
            if (hasPaid == true) {
                // go to payment page
                binding.progressLayout.status = 1
                // The purchase dialog is shown only while the host activity exists and is not
                // finishing; a null result does nothing at all.
                if (activity != null && !activity!!.isFinishing) {
                    val buyPackageDialogFragment2: AlertDialog = BuyPackageDialogFragment()
                    buyPackageDialogFragment2.show(
                        activity?.supportFragmentManager!!,
                        "BuyPackageDialogFragment"
                    )
                }
            } else if (hasPaid == false) {
                // show video!
                showVideo(videoUrl)
            }
        }
    }

    private fun setPageTitle(title: String) {
        binding.toolBarTitleTextView.text = title
    }

    /**
     * Fills the grouped tip-and-test list and shows the teacher card, hiding the plain list used
     * by the other two types.
     */
    private fun setVideoServiceTypeFour(responseModel: List<ItemsParent>?) {
        binding.progressBar.visibility = View.GONE
        binding.cardViewItem.visibility = View.GONE
        binding.cardViewItemTypeFour.visibility = View.VISIBLE
        binding.cardViewTeacher.visibility = View.VISIBLE
        val adapter =
            VideoServiceDetailTypeFourRecyclerAdapter(requireContext(), videoColor.toString(),
                { courseItemType ->
                    watchedUntil = 0
                    // The media id is the number after the last slash of the media URL, e.g.
                    // "a/b/1234" gives 1234; a non-numeric last part throws.
                    videoUrl = courseItemType.mediaUrl
                    videoId = courseItemType.id
                    mediaId = courseItemType.mediaUrl.split(*charArrayOf('/')).last().toInt()
                    viewModel.checkPayment(mediaId)
                })
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView_type_four).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView_type_four).adapter =
            adapter
        adapter.submitList(responseModel)
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView_type_four)
            .scheduleLayoutAnimation()
        // Restores the last watched video from the LAST_VIDEO argument, decoded as an ItemsChild.
        if (videoType == typeTipAndTest) {
            val strJson = requireArguments().getString("LAST_VIDEO")
            val lastVideo: ItemsChild? = Gson().fromJson(strJson, ItemsChild::class.java)
            // Gson yields null for an empty or absent string, and this check skips the restore in
            // that case.
            if (!strJson.isNullOrEmpty() && lastVideo != null) {
                // row of the group that contains the last watched video
                val rowPosition = responseModel?.indexOfFirst { itemsParent ->
                    itemsParent.items.find { itemsChild -> itemsChild.id == lastVideo.id } != null
                } ?: -1
                // After 200 ms, a tap is simulated on the group row holding the last video; if no
                // group contains it, rowPosition is -1.
                Handler().postDelayed(
                    {
                        val viewHolder: RecyclerView.ViewHolder? =
                            view?.findViewById<AnimatedRecyclerView>(R.id.recyclerView_type_four)
                                ?.findViewHolderForAdapterPosition(rowPosition)
                        viewHolder?.itemView?.performClick()
                    },
                    200
                )
                // The media id here is read from the stored item itself rather than parsed from
                // its URL, and watchedUntil keeps the value from the arguments so playback
                // resumes.
                videoUrl = lastVideo.mediaUrl
                videoId = lastVideo.id
                mediaId = lastVideo.mediaId
                viewModel.checkPayment(mediaId)
            }
        }
    }

    /**
     * Fills the plain list with the chapter's subjects and hides the grouped list and the teacher
     * card.
     */
    private fun setVideoServiceTypeOne(subjects: List<BookSubject>?) {
        binding.progressBar.visibility = View.GONE
        binding.cardViewItem.visibility = View.VISIBLE
        binding.cardViewItemTypeFour.visibility = View.GONE
        binding.cardViewTeacher.visibility = View.GONE
        val adapter =
            VideoServiceDetailTypeOneRecyclerAdapter(requireContext()) { subjectsItem ->
                videoUrl = subjectsItem.videoUrl
                mediaId = subjectsItem.videoUrl.split(*charArrayOf('/')).last().toInt()
                subjectId = subjectsItem.id
                viewModel.checkPayment(mediaId)
            }
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.submitList(subjects)
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
        // Restores the last watched subject, decoded from LAST_VIDEO as a BookSubject and matched
        // to a row by id.
        if (videoType == typeLearningVideo) {
            val strJson = requireArguments().getString("LAST_VIDEO")
            val subject: BookSubject? = Gson().fromJson(strJson, BookSubject::class.java)
            if (!strJson.isNullOrEmpty() && subject != null) {
                val rowPosition = subjects?.indexOfFirst { it.id == subject.id } ?: -1
                videoUrl = subject.videoUrl
                // The restore here happens only through a simulated tap on the matched row after
                // 200 ms; no checkPayment call is made directly in this branch.
                Handler().postDelayed(
                    {
                        val viewHolder: RecyclerView.ViewHolder? =
                            view?.findViewById<AnimatedRecyclerView>(R.id.recyclerView)
                                ?.findViewHolderForAdapterPosition(rowPosition)
                        viewHolder?.itemView?.performClick()
                    },
                    200
                )

            }
        }
    }

    /**
     * Fills the plain list with exam videos; picking one stores its URL and media id and requests
     * a payment check, just like the other list types.
     */
    private fun setVideoServiceTypeThree(videos: List<OnlineExamVideoDTO>) {
        binding.progressBar.visibility = View.GONE
        binding.cardViewItem.visibility = View.VISIBLE
        binding.cardViewItemTypeFour.visibility = View.GONE
        binding.cardViewTeacher.visibility = View.GONE

        val adapter =
            VideoServiceDetailTypeThreeRecyclerAdapter(requireContext()) { onlineExamVideoDTO ->
                videoUrl = onlineExamVideoDTO.videoUrl
                mediaId = onlineExamVideoDTO.videoUrl.split(*charArrayOf('/')).last().toInt()
                viewModel.checkPayment(mediaId)
            }
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.submitList(videos)
        requireView().findViewById<AnimatedRecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
    }

    /**
     * Replaces any player already in the frame with a new one for the given URL, and carries over
     * the ids collected from the current selection.
     */
    private fun showVideo(videoURL: String) {
        binding.videoImg.visibility = View.GONE
        binding.playerLayout.visibility = View.VISIBLE
        // The full-screen listener is attached to the player already in the frame, if there is
        // one, before it is removed.
        val existPlayerFragment =
            childFragmentManager.findFragmentById(R.id.playerFrameLayout) as ExoVideoFragment?
        if (existPlayerFragment != null) {
            existPlayerFragment.setOnFullScreenClickedListener(this)
        }
        if (existPlayerFragment != null) {
            val playerFragment =
                childFragmentManager.findFragmentById(R.id.playerFrameLayout) as ExoVideoFragment
            childFragmentManager
                .beginTransaction()
                .remove(playerFragment)
                .commit()
            // The pop runs after the removal transaction has been committed.
            childFragmentManager.popBackStack()
        }
        // The stream is always configured as HLS with the default view type.
        val videoFragmentConfiguration = VideoFragmentConfiguration(
            ExoVideoTypes.HLS,
            ExoViewType.DEFAULT,
            videoURL
        )
        // The video type is read again from the arguments rather than from the videoType field;
        // ids that were never set go to the player as -1.
        val videoFragment = ExoVideoFragment.newInstance(
            videoFragmentConfiguration,
            courseItemId = videoId,
            courseId = tipAndTestCourseId,
            masterId = masterId,
            videoType = requireArguments().getInt("VIDEO_TYPE"),
            watchedUntil = watchedUntil,
            bookId = bookId,
            chapterId = chapterId,
            subjectId = subjectId
        )
        childFragmentManager
            .beginTransaction()
            .add(R.id.playerFrameLayout, videoFragment)
            .commit()
        // Scrolls to the top so the newly added player is in view.
        binding.nestedScrollView.scrollTo(0, 0)
    }

    /**
     * The child player calls this on its full-screen action, and the page scrolls back to the top.
     */
    override fun onFullScreenClicked() {
        binding.nestedScrollView.scrollTo(0, 0)
    }

}
