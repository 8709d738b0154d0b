/*
 * Runs the app's home dashboard screen. onCreateView inflates a data-bound layout and obtains five
 * view models. onViewCreated attaches observers to their LiveData and then fires the requests
 * whose results those observers draw: banners, desk events, latest video and book, app settings
 * and update info. Two main-thread loops auto-advance the banner pager and the events carousel;
 * onPause stops the banner loop, and onResume and initBanners restart it, while the events loop is
 * restarted on every events update and cancelled in onDestroyView. Several one-time prompts are
 * gated by boolean flags stored through SettingHelper, and checkUrl maps event link strings to
 * destination screens.
 */
package ui.dashboard

import android.animation.ArgbEvaluator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.MainActivity

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.gson.Gson
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentDashboardBinding
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.Banner
import ir.talneto.gajino.model.data.dto.DeskEventSingle
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.data.dto.RateValue
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItemAndMasterDetail
import ir.talneto.gajino.model.data.entity.LastBook
import ir.talneto.gajino.model.data.entity.forceupdate.ForceUpdate
import ir.talneto.gajino.model.data.entity.video.LastVideo
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.PackageAlertDialog
import ir.talneto.gajino.ui.PackageThreeDaysLeftAlertDialog
import ir.talneto.gajino.ui.bookshelf.BookShelfFragment
import ir.talneto.gajino.ui.bookstore.BookStoreFragment
import ir.talneto.gajino.ui.curriculum.CurriculumFragment
import ir.talneto.gajino.ui.curriculum.CurriculumViewModel
import ir.talneto.gajino.ui.dashboard.BannerSliderAdapter
import ir.talneto.gajino.ui.dashboard.DashBoardViewModel
import ir.talneto.gajino.ui.dashboard.DescEventDashboardAdapter
import ir.talneto.gajino.ui.dashboard.WebActivity
import ir.talneto.gajino.ui.forceupdate.DialogDismissListener
import ir.talneto.gajino.ui.forceupdate.ForceUpdateViewModel
import ir.talneto.gajino.ui.forceupdate.NewUpdateAlertDialog
import ir.talneto.gajino.ui.freemium.FreemiumAlertDialog
import ir.talneto.gajino.ui.journey.JourneyFragment
import ir.talneto.gajino.ui.note.NoteFragment
import ir.talneto.gajino.ui.onlineexam.detailandbudget.OnlineExamViewModel
import ir.talneto.gajino.ui.onlineexam.videos.OnlineExamVideoFragment
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.pdf.ChunkBooksPdfFragment
import ir.talneto.gajino.ui.pdf.PdfNewFragment
import ir.talneto.gajino.ui.pdf.PdfRecentManager
import ir.talneto.gajino.ui.profile.editprofile.EditProfileViewModel
import ir.talneto.gajino.ui.profile.invitefriends.InviteFriendsFragment
import ir.talneto.gajino.ui.profile.setting.SettingFragment
import ir.talneto.gajino.ui.profile.ticket.TicketsFragment
import ir.talneto.gajino.ui.selfexam.SelfExamFragment
import ir.talneto.gajino.ui.singlebook.SingleBookFragment
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.CustomScaleTransformer
import ir.talneto.gajino.util.GuideHelper
import ir.talneto.gajino.util.GuideItem
import ir.talneto.gajino.util.ImageLoader
import ir.talneto.gajino.util.MetrixGeneralData
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.util.VersionUtil
import ir.talneto.gajino.widget.CustomLiveDeskEvent
import ir.talneto.gajino.widget.ToolbarWidget
import ir.talneto.gajino.widget.navigationbottom.extension.gone
import ir.talneto.gajino.widget.navigationbottom.extension.visible
import ir.metrix.Metrix

import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.math.abs

import ui.profile.editprofile.EditProfileFragment

/**
 * Implements DialogDismissListener so that NewUpdateAlertDialog, which receives this fragment as
 * its listener, can call onDialogDismiss, and the dashboard guide then starts after the update
 * dialog closes.
 */
class DashboardFragment : BaseFragment(), DialogDismissListener {
    /**
     * The binding and the view-model fields below are lateinit and are assigned only in
     * onCreateView; any method that reads them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDashboardBinding
    private lateinit var viewModel: DashBoardViewModel
    private lateinit var forceUpdateViewModel: ForceUpdateViewModel
    private lateinit var eventViewModel: CurriculumViewModel
    private lateinit var editProfileViewModel: EditProfileViewModel
    var user: Auth = Auth.getInstance()
    /**
     * Bound to the layout as viewModelDashboard; its hasPackage LiveData drives the purchase
     * prompt in onViewCreated.
     */
    private lateinit var dashboardViewModel: OnlineExamViewModel
    private var reviewInfo: ReviewInfo? = null
    private var manager: ReviewManager? = null
    /**
     * Last value emitted by webViewVideoCourseUrl. checkUrl passes it to WebActivity for the
     * "videocourse" link, so it is null if that link is tapped before the app settings response
     * arrives.
     */
    private var url: String? = null
    /**
     * Stays null until initBanners receives a non-empty list; the banner runnable treats null as a
     * signal to stop its loop.
     */
    private var adapter: BannerSliderAdapter? = null
    /**
     * In-memory guard for the expired-package dialog. LiveData redelivers its latest value to each
     * new view's observer, so without this flag the dialog would show again whenever the view is
     * recreated in the same fragment instance.
     */
    private var isShowPackageDialog = false
    /**
     * Values compared with LastVideo.mediaType: 4 selects the normalVideo branch and 1 selects the
     * bookVideo branch, both in the progress tile and in its click handler.
     */
    private val typeTipAndTest = 4
    private val typeLearningVideo = 1
    /**
     * Index of the visible banner page. Both the runnable and onPageSelected write it, so
     * auto-advance continues from whichever page the user swiped to.
     */
    private var currentPage = 0
    var timer: CountDownTimer? = null
    private var inProgressTimer: CountDownTimer? = null
    /**
     * Position of the events carousel. It is not reset when initEventRv rebuilds the adapter; the
     * wrap check in the slide loop pulls any out-of-range value back to 0 on the next tick.
     */
    private var eventRecyclerViewPosition = 0
    /**
     * Delay between banner moves, in milliseconds; the events carousel uses its own fixed 3000 ms
     * delay.
     */
    private val slideInterval: Long = 2_000L
    /**
     * Main-looper handler used only for the banner runnable; removeCallbacks(runnable) removes
     * just that runnable.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by page selection and by layout changes of the pager. The runnable spends one tick
     * clearing it instead of advancing. With smooth scrolling, the runnable's own setCurrentItem
     * also fires onPageSelected, so the tick after an automatic move is spent the same way.
     */
    private var draggingBanner = false
    /**
     * Handler that owns the events auto-slide loop. It is kept so that initEventRv can cancel the
     * previous loop and onDestroyView can stop it.
     */
    private var eventSlideHandler: Handler? = null

    /**
     * Auto-advance loop for the banner pager. It is posted on the main looper because it moves
     * views. It reposts itself every slideInterval while the adapter has items. With no adapter or
     * an empty one it returns without reposting, which ends the loop until onResume or initBanners
     * posts it again.
     */
    private val runnable = object : Runnable {
        override fun run() {
            val currentAdapter = adapter ?: return

            if (currentAdapter.itemCount > 0) {
                // A recent page change or layout pass: skip this advance and check again after one
                // more interval.
                if (draggingBanner){
                    draggingBanner = false
                    handler.postDelayed(this, slideInterval)
                }else{
                    // Wraps past the last page; with 3 banners and currentPage 2, (2 + 1) % 3 = 0
                    // returns to the first page.
                    currentPage = (currentPage + 1) % currentAdapter.itemCount

                    binding.viewPagerBanner.setCurrentItem(currentPage, true)
                    handler.postDelayed(this, slideInterval)
                }
            }
        }
    }

    /**
     * Only inflates the layout and obtains view models. ViewModelProvider(this) scopes them to the
     * fragment, so they outlive view recreation but are not shared with other fragments.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false)
        dashboardViewModel = ViewModelProvider(this)[OnlineExamViewModel::class.java]
        viewModel = ViewModelProvider(this)[DashBoardViewModel::class.java]
        eventViewModel = ViewModelProvider(this)[CurriculumViewModel::class.java]
        editProfileViewModel = ViewModelProvider(this)[EditProfileViewModel::class.java]
        forceUpdateViewModel =
            ViewModelProvider(this).get(ForceUpdateViewModel::class.java)
        binding.viewModelDashboard = dashboardViewModel
        // The layout's binding expressions observe LiveData using the fragment's own lifecycle,
        // while the observers in onViewCreated use viewLifecycleOwner.
        binding.lifecycleOwner = this

        return binding.root
    }

    /**
     * Stops the events loop, which touches binding views. The banner loop needs no removal here
     * because onPause, which always runs before onDestroyView, has already removed it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        eventSlideHandler?.removeCallbacksAndMessages(null)
        eventSlideHandler = null
    }

    /**
     * Halts banner auto-advance while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }


    /**
     * showAlertPackage runs on every resume, so the package bar and the three-days-left observer
     * are refreshed each time the screen returns. If no banner adapter exists yet, the posted
     * runnable returns at once and the loop stays idle until initBanners posts it.
     */
    override fun onResume() {
        super.onResume()
        showAlertPackage()
        handler.postDelayed(runnable, slideInterval) // شروع تایمر برای اسلایدر
    }

    /**
     * Sends the user-type call until the ADD_USER_TYPE_FOR_MYKET flag is true. The flag is written
     * only when userTypeForMarket emits true, so a failed call is repeated on the next view
     * creation.
     */
    private fun addUserTypeForMyket() {
        if (!SettingHelper.getBoolean(
                requireActivity(),
                SettingHelper.ADD_USER_TYPE_FOR_MYKET,
                false
            )
        ) {
            editProfileViewModel.addUserToMarket(5)

        }
    }

    /**
     * Wires views and observers, then starts the network requests; the observers are registered
     * first so that each result has a consumer when it arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A TextView must be selected for marquee-style scrolling to run.
        requireView().findViewById<TextView>(R.id.service_text).isSelected = true
        requireView().findViewById<TextView>(R.id.service_text).setHorizontallyScrolling(true)


        // This is a process-wide AppCompat switch, not a setting of this view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        onClick()

        // Every emission rebuilds the carousel through initEventRv, which replaces the adapter and
        // restarts its slide loop. A null or empty list hides the carousel, the timer row and the
        // dotted line together.
        eventViewModel.events.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                binding.eventsRecyclerView.visibility = View.GONE
                binding.relativeTimer.visibility = View.GONE
                binding.dottedLine.visibility = View.GONE
            } else {
                binding.eventsRecyclerView.visibility = View.VISIBLE
                binding.relativeTimer.visibility = View.VISIBLE
                binding.dottedLine.visibility = View.VISIBLE
                initEventRv(it)
            }
        }

        // Fills the continue-reading tile at once from the locally stored recent book. The
        // getLatestBook observer below may later overwrite the same three image views with the
        // server's latest book.
        val getRecentBook =
            PdfRecentManager().getRecentWatchedBook(requireContext())
        // Both title and cover address must be present; otherwise the tile keeps its layout
        // defaults.
        if (getRecentBook.bookTitle != null && getRecentBook.imgAddress != null) {
            ImageLoader.load(
                CommonUtils.getImageUrl(getRecentBook.imgAddress),
                requireView().findViewById(R.id.imgBookRight),
                resources.getDimension(R.dimen._8sdp)
            )
            ImageLoader.load(
                CommonUtils.getImageUrl(getRecentBook.imgAddress),
                requireView().findViewById(R.id.imgBookLeft),
                resources.getDimension(R.dimen._8sdp)
            )
            ImageLoader.load(
                CommonUtils.getImageUrl(getRecentBook.imgAddress),
                requireView().findViewById(R.id.image1),
                resources.getDimension(R.dimen._8sdp)
            )
            requireView().findViewById<View>(R.id.imgBookLeft).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.imgBookRight).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.continue_text1)
                .setText(getString(R.string.continue_reading))

        }

        // Shows the expired-package dialog once per fragment instance. It also stores a
        // per-package flag whose key ends in the package id, for example "seen_expired_package_12"
        // for id 12.
        eventViewModel.expiredPackage.observe(viewLifecycleOwner) { pkg ->
            if (pkg != null && !isShowPackageDialog) {
                PackageAlertDialog(
                    getString(R.string.your_subscription_has_expired, pkg.packageTitle),
                    getString(R.string.you_still_have_5000_unread_books_2000_unwatched_educational_videos_),
                    "sad_star.json",
                    getString(R.string.purchase_subscription),
                    {
                        // This callback runs later, when the user taps the button, so the host
                        // activity is checked for presence and for finishing before the purchase
                        // dialog is shown.
                        if (activity != null) {
                            if (!requireActivity().isFinishing) {
                                BuyPackageDialogFragment().show(
                                    parentFragmentManager,
                                    "BuyPackageDialogFragment"
                                )
                            }
                        }
                    },
                    true
                ).show(parentFragmentManager, "PackageAlertDialog")
                isShowPackageDialog = true
                SettingHelper.putBoolean(requireContext(), "seen_expired_package_" + pkg.id, true)

            }
        }
        // When hasPackage is false, the purchase dialog is shown on the app's current activity
        // rather than on this fragment's manager. A null current activity, or one that is
        // finishing, skips it.
        dashboardViewModel.hasPackage.observe(viewLifecycleOwner) {
            if (it == false) {
                val activity = App.getInstance().currentActivity as AppCompatActivity?
                if (activity != null) {
                    val buyPackageDialogFragment = BuyPackageDialogFragment()
                    if (!activity.isFinishing) {
                        buyPackageDialogFragment.show(
                            activity.supportFragmentManager,
                            "BuyPackageDialogFragment"
                        )
                    }
                }

            }
        }

        // Local to this view's lifetime: it ensures the isHasRate observer is attached at most
        // once even if isEnableRateShow emits true several times. It resets with each new view, as
        // does viewLifecycleOwner.
        var rateObserverAttached = false
        viewModel.isEnableRateShow.observe(viewLifecycleOwner) {

            if (it == true && !rateObserverAttached) {
                rateObserverAttached = true
                viewModel.isHasRate.observe(viewLifecycleOwner) {
                    // Each true emission opens a new rating dialog.
                    if (it == true) rateMarket()
                }
            }

        }


        viewModel.webViewVideoCourseUrl.observe(viewLifecycleOwner) {
            url = it
        }

        viewModel.dashboardBanner.observe(viewLifecycleOwner) {

            // A null banner list is treated as empty, which hides the banner area.
            initBanners(it ?: ArrayList())
        }
        // These requests run after their observers are attached; each result is drawn by the
        // matching observer above.
        viewModel.getDashboardBanner_2()
        eventViewModel.checkUserPackageInfo()
        viewModel.getAppSettings()
        eventViewModel.getEventsForGradeField()

        // Once userTypeForMarket reports true, the flag is stored and the events are requested
        // again.
        addUserTypeForMyket()
        editProfileViewModel.userTypeForMarket.observe(viewLifecycleOwner) {
            if (it) {
                SettingHelper.putBoolean(
                    requireContext(),
                    SettingHelper.ADD_USER_TYPE_FOR_MYKET,
                    true
                )
                eventViewModel.getEventsForGradeField()
            }
        }

        // Decision on the result: a newer version shows the update dialog and sets HAS_UPDATE to
        // true and NEW_UPDATE_DETAIL to false. The current version sets HAS_UPDATE to false, then
        // shows the dialog if NEW_UPDATE_DETAIL is still false, or else starts the guide. A null
        // result starts the guide directly. After a dialog, the guide starts from onDialogDismiss.
        forceUpdateViewModel.getSoftwareUpdateInfoLastVersion()
        forceUpdateViewModel.lastUpdate.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                if (VersionUtil.hasNewUpdate(data.version)) {
                    showUpdateDialog(data)
                    SettingHelper.putBoolean(
                        requireActivity(),
                        SettingHelper.HAS_UPDATE,
                        true
                    )
                    SettingHelper.putBoolean(
                        requireActivity(),
                        SettingHelper.NEW_UPDATE_DETAIL,
                        false
                    )
                } else {
                    SettingHelper.putBoolean(
                        requireActivity(),
                        SettingHelper.HAS_UPDATE,
                        false
                    )
                    if (!SettingHelper.getBoolean(
                            requireActivity(),
                            SettingHelper.NEW_UPDATE_DETAIL,
                            false
                        )
                    ) {
                        showUpdateDialog(data)
                    } else {
                        showGuide(null)
                    }
                }
            } else {
                showGuide(null)
            }
        }

        // Three cases for the progress tile. Type 4 with a normalVideo shows the course title, and
        // type 1 with a bookVideo shows that video's title. Anything else hides the title and
        // shows the empty icon; for example, type 4 with a null normalVideo falls to that last
        // case.
        viewModel.lastVideo.observe(viewLifecycleOwner) {

            if (it != null && it.mediaType == typeTipAndTest && it.normalVideo != null) {
                binding.lastVideoTitle.text = it.normalVideo!!.course.title
                binding.lastVideoTitle.visible()
                binding.continueText.text = getString(R.string.continue_viewing)
                binding.videoServiceImage.setImageResource(R.drawable.ic_video_service)
            } else if (it != null && it.mediaType == typeLearningVideo && it.bookVideo != null) {
                binding.lastVideoTitle.text = it.bookVideo!!.title
                binding.lastVideoTitle.visible()
                binding.continueText.text = getString(R.string.continue_viewing)
                binding.videoServiceImage.setImageResource(R.drawable.ic_video_service)
            } else {
                binding.lastVideoTitle.gone()
                binding.continueText.text = getString(R.string.view)
                binding.videoServiceImage.setImageResource(R.drawable.ic_video_service_empty)
            }
        }
        // The request is sent after the observer is attached; getLastVideo reads the stored user
        // id.
        getLastVideo()

        // Emitted after a tap on the progress tile for a type-4 video, which calls
        // getMasterDetails. It relies on a non-empty list and on lastVideo still holding a
        // normalVideo, as that click path required. It opens the detail screen with type 4 and the
        // saved watch position.
        viewModel.masterDetails.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            val videoDetail = it.first()
            val data = VideoServiceCategoryItemAndMasterDetail(
                videoDetail,
                viewModel.lastVideo.value!!.normalVideo!!.course
            )


            (requireActivity() as MainActivity).showFullFragment(
                VideoServiceDetailFragment.newInstance(
                    4,
                    Gson().toJson(data),
                    data.VideoInfo.color,
                    Gson().toJson(viewModel.lastVideo.value!!.normalVideo!!.courseItem),
                    viewModel.lastVideo.value!!.watchedUntil
                ),
                VideoServiceDetailFragment::class.java.simpleName
            )

        }
        // Updates the tile only when both title and iconUrl are present; a non-null value with a
        // null title leaves the tile unchanged. The label is just the title when the chapter title
        // equals it, and otherwise "title - chapterTitle", for example "Physics - Optics".
        viewModel.getLatestBook.observe(viewLifecycleOwner, Observer<LastBook?> {
            if (it != null) {
                if (it.title != null) {
                    if (viewModel.getLatestBook.value!!.iconUrl != null) {
                        requireView().findViewById<View>(R.id.imgBookLeft).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.imgBookRight).visibility =
                            View.VISIBLE
                        ImageLoader.load(
                            CommonUtils.getImageUrl(viewModel.getLatestBook.value!!.iconUrl),
                            requireView().findViewById(R.id.imgBookRight),
                            resources.getDimension(R.dimen._8sdp)
                        )
                        ImageLoader.load(
                            CommonUtils.getImageUrl(viewModel.getLatestBook.value!!.iconUrl),
                            requireView().findViewById(R.id.imgBookLeft),
                            resources.getDimension(R.dimen._8sdp)
                        )
                        ImageLoader.load(
                            CommonUtils.getImageUrl(viewModel.getLatestBook.value!!.iconUrl),
                            requireView().findViewById(R.id.image1),
                            resources.getDimension(R.dimen._8sdp)
                        )

                        requireView().findViewById<AppCompatTextView>(R.id.latestBookTitle)
                            .setText(
                                if (it.title == it.chapterTitle) it.title else "${it.title} - ${it.chapterTitle}"
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.latestBookTitle)
                            .visible()
                        requireView().findViewById<AppCompatTextView>(R.id.continue_text1)
                            .setText(getString(R.string.continue_reading))
                    }
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.latestBookTitle).gone()
                requireView().findViewById<AppCompatTextView>(R.id.continue_text1)
                    .setText(getString(R.string.view))
            }

        })
        // The latest-book request is sent after its observer is attached. The casts here and in
        // the click handlers require the host activity to be MainActivity.
        updateRecentBook()
        showFreemiumUserModel()
        (requireActivity() as MainActivity).refreshUnreadTicket()

    }

    /**
     * Checks the app's internal files directory for the PDF. Id 0 maps to "0.pdf"; any other id
     * maps to "store_<id>.pdf", for example 42 to "store_42.pdf".
     */
    private fun isBookDownloaded(bookId: Int): Boolean {
        val path = App.getInstance().baseContext.filesDir.absolutePath
        val addPrefix = bookId != 0
        val bookName = if (!addPrefix) "$bookId" else "store_$bookId"
        return File(path, "$bookName.pdf").exists()
    }

    /**
     * With a titled latest book, builds a Document whose id is bookLibraryGradeFieldId and whose
     * type is 2. It opens the full reader if the PDF file exists locally and the chunked reader
     * otherwise. Without a titled book it switches to the library tab. The non-null assertions
     * require the id, chapter title, book id and page number to be set. The two factories take
     * page number and grade-field id in different argument positions.
     */
    private fun libraryBooksClicked() {
        if (viewModel.getLatestBook.value != null && viewModel.getLatestBook.value!!.title != null) {
            val color = UiUtil.formatColor("f1eff6")
            val global = Document(
                viewModel.getLatestBook.value!!.bookLibraryGradeFieldId!!
                    .toLong(), viewModel.getLatestBook.value!!.title
            )
            global.documentType = 2

            if (isBookDownloaded(viewModel.getLatestBook.value!!.bookLibraryGradeFieldId!!)) {
                (context as MainActivity).pushFullFragment(
                    PdfNewFragment.newInstance(
                        global,
                        viewModel.getLatestBook.value!!.chapterTitle!!,
                        color,
                        viewModel.getLatestBook.value!!.bookLibraryGradeFieldId!!,
                        viewModel.getLatestBook.value!!.bookId!!,
                        0,
                        viewModel.getLatestBook.value!!.iconUrl,
                        viewModel.getLatestBook.value?.pageNumber!!
                    ),
                    PdfNewFragment::class.java.simpleName
                )
            } else {
                (requireContext() as MainActivity).pushFullFragment(
                    ChunkBooksPdfFragment.newInstance(
                        global,
                        viewModel.getLatestBook.value!!.chapterTitle!!,
                        color,
                        viewModel.getLatestBook.value!!.pageNumber!!,
                        0,
                        viewModel.getLatestBook.value!!.iconUrl!!,
                        viewModel.getLatestBook.value!!.bookLibraryGradeFieldId!!,
                        viewModel.getLatestBook.value!!.bookId!!
                    ),
                    ChunkBooksPdfFragment::class.java.simpleName
                )
            }
        } else {
            (activity as MainActivity).setLibraryNavigation()
        }
    }


    /**
     * Must run after the view exists, because each lookup uses requireView.
     */
    private fun onClick() {

        requireView().findViewById<RelativeLayout>(R.id.relative_library).setOnClickListener {
            libraryBooksClicked()
        }


        requireView().findViewById<RelativeLayout>(R.id.relative_progress).setOnClickListener {
            // Both analytics events are sent on every tap, before the destination is chosen.
            Metrix.newEvent("vpusu", MetrixGeneralData().getMetrixGeneralData(requireContext()))

            MetrixGeneralData.newInstance()
                .sendEventForMetrix("qlpyy", "vpusu", requireContext())
            // For type-4 media, navigation is deferred: the view model fetches master details and
            // the masterDetails observer opens the screen. The return skips the fallback to the
            // video tab.
            if (viewModel.lastVideo.value != null && viewModel.lastVideo.value is LastVideo && viewModel.lastVideo.value!!.mediaType == typeTipAndTest) {
                if (viewModel.lastVideo.value!! is LastVideo && viewModel.lastVideo.value!!.normalVideo != null) {
                    viewModel.getMasterDetails(viewModel.lastVideo.value!!.normalVideo!!.masterId)
                    return@setOnClickListener
                }
            }
            // For type-1 media, the detail screen opens directly. The subject is matched by
            // subjectId among the chapter's subjects; if none matches, firstOrNull gives null,
            // which Gson serialises as "null". A fixed colour code is used when bookVideo has
            // none.
            if (viewModel.lastVideo.value != null && viewModel.lastVideo.value is LastVideo && viewModel.lastVideo.value!!.mediaType == typeLearningVideo) {
                if (viewModel.lastVideo.value!! is LastVideo && viewModel.lastVideo.value!!.bookVideo != null) {

                    (requireActivity() as MainActivity).showFullFragment(
                        VideoServiceDetailFragment.newInstance(
                            typeLearningVideo,
                            Gson().toJson(viewModel.lastVideo.value!!.bookVideo!!.chapter),
                            viewModel.lastVideo.value?.bookVideo?.colorCode ?: "FF4294",
                            Gson().toJson(viewModel.lastVideo.value!!.bookVideo!!.chapter?.subjects?.firstOrNull { it.id == viewModel.lastVideo.value!!.bookVideo!!.subjectId }),
                            viewModel.lastVideo.value!!.watchedUntil,
                            viewModel.lastVideo.value!!.bookVideo!!.bookId
                        ),
                        VideoServiceDetailFragment::class.java.simpleName
                    )
                    return@setOnClickListener
                }
            }
            (activity as MainActivity).setVideoNavigation()
        }

        // Builds a new informational dialog on every tap; its only button closes it.
        requireView().findViewById<LinearLayout>(R.id.new_service).setOnClickListener{
            val rateDialogNewService = Dialog(requireContext())
            rateDialogNewService.requestWindowFeature(Window.FEATURE_NO_TITLE)
            rateDialogNewService.setCancelable(true)
            rateDialogNewService.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            rateDialogNewService.setContentView(R.layout.new_services_layout)

            rateDialogNewService.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                rateDialogNewService.dismiss()
            }

            rateDialogNewService.show()
        }
    }

    /**
     * USER_ID is stored as a Long and truncated to Int, with 0 when it is missing; a stored
     * 4294967297 becomes 1.
     */
    fun getLastVideo() {
        viewModel.getLastVideo(
            SettingHelper.getLong(context, SettingHelper.USER_ID, 0L).toInt()
        )
    }

    /**
     * Builds two dialogs. The first offers five faces scored 1 to 5 and a confirm button that
     * scores 0. Scores 1 to 3 turn the first dialog into a thank-you state. Scores 4 and 5 close
     * it and open the second dialog, which offers a store review. Every choice sends its score
     * through setRating immediately, whether or not the user goes on.
     */
    private fun rateMarket() {

        val rateDialog = Dialog(requireContext())
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rateDialog.setCancelable(true)
        rateDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rateDialog.setContentView(R.layout.dialog_rate_layout)

        val rateGooglePlayDialog = Dialog(requireContext())
        rateGooglePlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rateGooglePlayDialog.setCancelable(true)
        rateGooglePlayDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rateGooglePlayDialog.setContentView(R.layout.dialog_rate_google_play)

        rateDialog.findViewById<ImageView>(R.id.sad).setOnClickListener {

            val rate = RateValue(1)
            viewModel.setRating(rate)

            // Swaps the face row for a single face and a thank-you title in the same dialog
            // instead of opening a new one.
            rateDialog.findViewById<LinearLayout>(R.id.rate_layout).visibility = View.GONE
            rateDialog.findViewById<ImageView>(R.id.emoji_rate).visibility =
                View.VISIBLE

            rateDialog.findViewById<TextView>(R.id.txt_title_rate).text =
                requireContext().getString(R.string.tnx_for_cooment)
            rateDialog.findViewById<TextView>(R.id.txt_title_rate)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.cadet))
            rateDialog.findViewById<ImageView>(R.id.emoji_rate)
                .setImageResource(R.drawable.ic_sad_color)

            rateDialog.findViewById<TextView>(R.id.btn_confirm_rate).text =
                getString(R.string.continue_text)
            // Replaces the score-0 listener set further down, so that after a choice the button
            // only closes the dialog.
            rateDialog.findViewById<TextView>(R.id.btn_confirm_rate)
                .setOnClickListener {
                    rateDialog.dismiss()
                }
        }

        rateDialog.findViewById<ImageView>(R.id.not_bad).setOnClickListener {

            val rate = RateValue(2)
            viewModel.setRating(rate)

            rateDialog.findViewById<LinearLayout>(R.id.rate_layout).visibility = View.GONE
            rateDialog.findViewById<ImageView>(R.id.emoji_rate).visibility =
                View.VISIBLE

            rateDialog.findViewById<TextView>(R.id.txt_title_rate).text =
                requireContext().getString(R.string.tnx_for_cooment)
            rateDialog.findViewById<TextView>(R.id.txt_title_rate)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.redTxt))
            rateDialog.findViewById<ImageView>(R.id.emoji_rate)
                .setImageResource(R.drawable.ic_not_bad_color)
            rateDialog.findViewById<TextView>(R.id.btn_confirm_rate).text =
                getString(R.string.continue_text)
            rateDialog.findViewById<TextView>(R.id.btn_confirm_rate)
                .setOnClickListener {
                    rateDialog.dismiss()
                }
        }

        rateDialog.findViewById<ImageView>(R.id.poker).setOnClickListener {

            val rate = RateValue(3)
            viewModel.setRating(rate)

            rateDialog.findViewById<LinearLayout>(R.id.rate_layout).visibility = View.GONE
            rateDialog.findViewById<ImageView>(R.id.emoji_rate).visibility = View.VISIBLE

            rateDialog.findViewById<TextView>(R.id.txt_title_rate).text =
                requireContext().getString(R.string.tnx_for_cooment)
            rateDialog.findViewById<TextView>(R.id.txt_title_rate)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.cadet))
            rateDialog.findViewById<ImageView>(R.id.emoji_rate)
                .setImageResource(R.drawable.ic_poker_color)
            rateDialog.findViewById<TextView>(R.id.btn_confirm_rate).text =
                getString(R.string.continue_text)
            rateDialog.findViewById<TextView>(R.id.btn_confirm_rate)
                .setOnClickListener {
                    rateDialog.dismiss()
                }
        }

        // The first dialog is dismissed before the second is shown, so only one is visible at a
        // time.
        rateDialog.findViewById<ImageView>(R.id.smile).setOnClickListener {
            rateDialog.dismiss()

            val rate = RateValue(4)
            viewModel.setRating(rate)

            rateGooglePlayDialog.findViewById<ImageView>(R.id.emoji_rate_google)
                .setImageResource(R.drawable.ic_smile_color)
            // Confirming opens the store review link; "not now" only closes the dialog. The score
            // has already been sent either way.
            rateGooglePlayDialog.findViewById<Button>(R.id.btn_confirm_rate_google)
                .setOnClickListener {
                    rateDialog.dismiss()
                    integrateInApp()
                    rateGooglePlayDialog.dismiss()
                }
            rateGooglePlayDialog.findViewById<TextView>(R.id.txt_not_now_rate_google)
                .setOnClickListener {
                    rateGooglePlayDialog.dismiss()
                }
            rateGooglePlayDialog.show()
        }

        rateDialog.findViewById<ImageView>(R.id.happy).setOnClickListener {
            rateDialog.dismiss()

            val rate = RateValue(5)
            viewModel.setRating(rate)

            rateGooglePlayDialog.findViewById<ImageView>(R.id.emoji_rate_google)
                .setImageResource(R.drawable.ic_happy_color)
            rateGooglePlayDialog.findViewById<Button>(R.id.btn_confirm_rate_google)
                .setOnClickListener {
                    rateDialog.dismiss()
                    integrateInApp()
                    rateGooglePlayDialog.dismiss()
                }
            rateGooglePlayDialog.findViewById<TextView>(R.id.txt_not_now_rate_google)
                .setOnClickListener {
                    rateGooglePlayDialog.dismiss()
                }

            rateGooglePlayDialog.show()
        }
        // Attached when the dialog is built. Until a face is tapped, this button sends score 0 and
        // closes the dialog.
        rateDialog.findViewById<TextView>(R.id.btn_confirm_rate).setOnClickListener {

            val rate = RateValue(0)
            viewModel.setRating(rate)
            rateDialog.dismiss()
        }
        rateDialog.show()
    }

    /**
     * Opens a store comment deep link built from this app's package name. If no app handles the
     * scheme, startActivity throws ActivityNotFoundException, which is caught and printed, and
     * nothing is shown to the user.
     */
    private fun integrateInApp() {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data =
                Uri.parse("myket://comment?id=" + requireContext().applicationContext.packageName)
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Uses the same Long-to-Int user id conversion as getLastVideo; the result arrives through the
     * getLatestBook observer.
     */
    fun updateRecentBook() {
        viewModel.getLatestBookPage(
            SettingHelper.getLong(context, SettingHelper.USER_ID, 0L).toInt()
        )
    }

    /**
     * Shows the layout at index in the given dialog, or dismisses the dialog once index reaches
     * the array length; for example, index 2 with two layouts dismisses.
     */
    private fun goNextPopup(index: Int, dialogs: IntArray, dialog: Dialog) {
        // بستن پنجره
        if (index >= dialogs.size) {
            dialog.dismiss()
            return
        }

        // تغییر محتوای پنجره
        dialog.setContentView(dialogs[index])
    }

    /**
     * Rebuilds the horizontal events carousel for list b and restarts its auto-slide loop. Each
     * card is 76.5% of the device width; on a 1080 px wide screen that is (1080 * 0.765).toInt() =
     * 826 px.
     */
    private fun initEventRv(b: List<DeskEventSingle>) {
        val eventAdapter: DescEventDashboardAdapter
        val windowManager = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val width: Int = (UiUtil.getDeviceWidth(windowManager) * 0.765).toInt()


        eventAdapter = DescEventDashboardAdapter(activity, b, width)
        binding.eventsRecyclerView.adapter = eventAdapter
        binding.eventsRecyclerView.orientation = DSVOrientation.HORIZONTAL
        binding.eventsRecyclerView.setSlideOnFling(true)
        binding.eventsRecyclerView.setItemTransformer(CustomScaleTransformer())
        binding.eventsRecyclerView.addScrollStateChangeListener(object :
            DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?> {
            override fun onScrollStart(
                currentItemHolder: RecyclerView.ViewHolder,
                adapterPosition: Int
            ) {
            }

            override fun onScrollEnd(
                currentItemHolder: RecyclerView.ViewHolder,
                adapterPosition: Int
            ) {
            }

            // Blends colours while a card moves. abs(scrollPosition) is the fraction of the move:
            // at 0.5 the outgoing card is halfway to grey and the incoming card halfway to its own
            // colour. Either holder may be null during a scroll, which skips the blend.
            override fun onScroll(
                scrollPosition: Float,
                currentPosition: Int,
                newPosition: Int,
                currentHolder: RecyclerView.ViewHolder?,
                newCurrent: RecyclerView.ViewHolder?
            ) {
                if (currentHolder == null || newCurrent == null) {
                    return
                }
                // Fade the outgoing card to grey and the incoming one to its own color
                val absolute = abs(scrollPosition)
                currentHolder.itemView.background.setColorFilter(
                    interpolate(
                        absolute,

                        UiUtil.formatColor(b[currentPosition]?.colorCode),
                        Color.parseColor("#c7c7c7")
                    ), PorterDuff.Mode.SRC_IN
                )
                newCurrent.itemView.background.setColorFilter(
                    interpolate(
                        absolute,
                        Color.parseColor("#c7c7c7"),
                        UiUtil.formatColor(b[newPosition]?.colorCode)

                    ), PorterDuff.Mode.SRC_IN
                )
            }
        })
        // Sets the settled card's final colour, read through UiUtil.formatColor as in onScroll.
        binding.eventsRecyclerView.addOnItemChangedListener { viewHolder, adapterPosition ->
            viewHolder?.itemView?.background?.setColorFilter(
                UiUtil.formatColor(b[adapterPosition]?.colorCode),
                PorterDuff.Mode.SRC_IN
            )
        }

        // Cancels the loop of any earlier list before starting a new one, so repeated event
        // updates never run two loops at once.
        eventSlideHandler?.removeCallbacksAndMessages(null)
        // The no-argument Handler binds to the calling thread's looper; this runs from a LiveData
        // observer, which is on the main thread.
        val autoSlideEventHandler = Handler()
        eventSlideHandler = autoSlideEventHandler
        // Zero delay: the first move happens at once. Example with 4 items: position 1 goes to 2,
        // and position 3 (at or past 4 - 1) wraps to 0. With a single item the position is always
        // 0.
        autoSlideEventHandler.postDelayed(object : Runnable {
            override fun run() {
                if (eventRecyclerViewPosition >= eventAdapter.itemCount - 1) {
                    eventRecyclerViewPosition = 0
                } else {
                    eventRecyclerViewPosition++
                }

                binding.eventsRecyclerView.smoothScrollToPosition(
                    eventRecyclerViewPosition
                )

                autoSlideEventHandler.postDelayed(this, 3000)
            }
        }, 0)
    }

    /**
     * ArgbEvaluator interpolates each ARGB channel separately; one instance serves all colour
     * blends.
     */
    private val mEvaluator = ArgbEvaluator()

    /**
     * evaluate returns Object, so the blended colour is cast back to Int.
     */
    private fun interpolate(fraction: Float, startValue: Int, endValue: Int): Int {
        return mEvaluator.evaluate(fraction, startValue, endValue) as Int
    }

    /**
     * The HAS_PACKAGE flag shows the package bar. Closing it writes false, so it stays hidden on
     * later resumes. The purchase button shows the dialog on the host activity's manager.
     */
    private fun showAlertPackage() {
        val haspackage =
            SettingHelper.getBoolean(requireActivity(), SettingHelper.HAS_PACKAGE, false)
        if (haspackage) {
            binding.packageAlertLayout.visibility = View.VISIBLE
            binding.buyPackageBtn.setOnClickListener {
                val buyPackageDialogFragment = BuyPackageDialogFragment()
                buyPackageDialogFragment.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    "BuyPackageDialogFragment"
                )
            }
            binding.closePackageBtn.setOnClickListener {
                SettingHelper.putBoolean(requireContext(), SettingHelper.HAS_PACKAGE, false)
                binding.packageAlertLayout.visibility = View.GONE
            }

        }
        // onResume calls this method repeatedly, so earlier observers are removed before a new one
        // is attached; otherwise each resume would add another observer.
        eventViewModel.daysLeftPackage.removeObservers(viewLifecycleOwner)
        eventViewModel.daysLeftPackage.observe(viewLifecycleOwner) {
            // Only a value of exactly 3 counts, and the dialog is shown once, because the flag is
            // stored right after it is shown.
            if (it != null && it == 3) {
                if (!SettingHelper.getBoolean(
                        requireActivity(),
                        SettingHelper.THREE_DAYS_LEFT_PACKAGE,
                        false
                    )
                ) {
                    PackageThreeDaysLeftAlertDialog(goToPackage = {
                        goToPackage()
                    }).show(parentFragmentManager, "PackageThreeDaysLeftAlertDialog")
                    SettingHelper.putBoolean(
                        requireActivity(),
                        SettingHelper.THREE_DAYS_LEFT_PACKAGE,
                        true
                    )
                }
            }
        }
    }

    /**
     * Called from dialog callbacks that may run after the fragment has left its activity, so a
     * missing or finishing activity skips the purchase dialog.
     */
    private fun goToPackage() {
        activity?.let {
            if (!it.isFinishing) {
                BuyPackageDialogFragment().also { fragment ->
                    fragment.show(it.supportFragmentManager, "BuyPackageDialogFragment")
                }
            }
        }
    }

    /**
     * Skipped entirely once FREEMIUM_USER_MODAL is true; this method reads that flag but does not
     * write it. Flow: getHadPackage, then a true isFreemium stores FREEMIUM_USER and requests
     * usage, then any usage value opens FreemiumAlertDialog, whose action leads to goToPackage.
     */
    private fun showFreemiumUserModel() {
        val shown =
            SettingHelper.getBoolean(
                requireActivity(),
                SettingHelper.FREEMIUM_USER_MODAL,
                false
            )
        if (shown) return

        viewModel.getHadPackage()

        viewModel.isFreemium.observe(viewLifecycleOwner) { isFreemium ->
            if (isFreemium == true) {
                SettingHelper.putBoolean(
                    requireActivity(), SettingHelper.FREEMIUM_USER, true
                )

                viewModel.getFreemiumItemUserUsage()
            }
        }

        viewModel.freemiumItemUsage.observe(viewLifecycleOwner) { item ->
            item?.let { usage ->
                FreemiumAlertDialog(usage) {
                    goToPackage()
                }.show(
                    parentFragmentManager,
                    "FreemiumAlertDialog"
                )
            }
        }
    }

    /**
     * Requires non-null data; both callers check it first. Registering this fragment as listener
     * is what chains the guide after the dialog closes.
     */
    private fun showUpdateDialog(updateData: ForceUpdate?) {
        val dialog = NewUpdateAlertDialog(updateData!!)
        dialog.listener = this
        dialog.show(parentFragmentManager, "NewUpdateAlertDialog")
    }

    override fun onDialogDismiss() {
        showGuide(null)
    }

    /**
     * Shows the dashboard guide.
     * With showAlways false or null it is shown only if it has not been shown yet;
     * with showAlways true it is shown only if it has been shown before.
     */
    fun showGuide(showAlways: Boolean?) {
        // Returns without showing the guide when the activity was started with a data URI.
        if (!checkActivityDoNotHaveIntentData()) return
        val always = showAlways ?: false

        try {
            val hasShown = SettingHelper.getBoolean(
                requireActivity(),
                SettingHelper.DASHBOARD_FRAGMENT,
                false
            )

            // The flag is written before the steps are built, so a failure while building them
            // does not lead to a retry on the next call.
            if (!hasShown && !always || hasShown && always) {
                SettingHelper.putBoolean(
                    requireContext(),
                    SettingHelper.DASHBOARD_FRAGMENT,
                    true
                )

                // Five fixed steps, in order: intro, profile image, star area, support area,
                // library tile. Up to two more are appended, giving 5 to 7 steps.
                GuideHelper.showGuideSteps(
                    requireActivity(), arrayListOf(
                        GuideItem(
                            getString(R.string.dashboard_guide_title_1),
                            getString(R.string.dashboard_guide_1),
                            null,
                            null
                        ),
                        GuideItem(
                            getString(R.string.dashboard_guide_title_2),
                            getString(R.string.dashboard_guide_2),
                            null,
                            requireActivity().findViewById<ToolbarWidget>(R.id.toolbar)
                                .findViewById<AppCompatImageView>(R.id.profile_image_view)
                        ),
                        GuideItem(
                            getString(R.string.dashboard_guide_title_3),
                            getString(R.string.dashboard_guide_3),
                            null,
                            requireActivity().findViewById<ToolbarWidget>(R.id.toolbar)
                                .findViewById<FrameLayout>(R.id.star_layout)
                        ),
                        GuideItem(
                            getString(R.string.dashboard_guide_title_9),
                            getString(R.string.dashboard_guide_9),
                            null,
                            requireActivity().findViewById<ToolbarWidget>(R.id.toolbar)
                                .findViewById<FrameLayout>(R.id.supportLayout)
                        ),
                        GuideItem(
                            getString(R.string.dashboard_guide_title_4),
                            getString(R.string.dashboard_guide_4),
                            null,
                            requireView().findViewById<RelativeLayout>(R.id.relative_library)
                        )
                    ).apply {
                        // The live desk step is added only when that widget has at least one chat
                        // entry.
                        if (requireView().findViewById<CustomLiveDeskEvent>(R.id.live_video).liveChatList.isNotEmpty()) add(
                            GuideItem(
                                getString(R.string.dashboard_guide_title_7),
                                getString(R.string.dashboard_guide_7),
                                null,
                                requireView().findViewById<CustomLiveDeskEvent>(R.id.live_video)
                            )
                        )
                        // The progress tile step is added only when lastVideo holds a value.
                        if (viewModel.lastVideo.value != null) {
                            add(
                                GuideItem(
                                    getString(R.string.dashboard_guide_title_8),
                                    getString(R.string.dashboard_guide_8),
                                    null,
                                    requireView().findViewById<RelativeLayout>(R.id.relative_progress)
                                )
                            )
                        }
                    }
                )
            }
        } catch (ex: Exception) {
        }
    }


    /**
     * Returns false only when the host activity's intent carries a data URI. Any exception, such
     * as requireActivity throwing on a detached fragment, counts as no data and returns true.
     */
    private fun checkActivityDoNotHaveIntentData(): Boolean {
        try {
            if (requireActivity().intent.data != null) return false
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Maps a desk-event link string to a destination; an unrecognised string does nothing. Most
     * routes remove this fragment and replace the contents of its parent container with a new
     * fragment, adding the change to the back stack so that Back returns to the dashboard.
     */
    fun checkUrl(data: DeskEventSingle) {
        when (data.deskEventLink) {
            "ebooklibrary/booklibrary" -> {
                val bookShelfFragment = BookShelfFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    bookShelfFragment,
                    "BookShelfFragment"
                )
                    .addToBackStack(null).commit()
                (activity as MainActivity).setActivateMenuID(MainActivity.ID_LIBRARY)
            }

            "library/desk" -> {
                (activity as MainActivity).setActivateMenuID(MainActivity.ID_HOME)
                val curriculumFragment = CurriculumFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    curriculumFragment,
                    "CurriculumFragment"
                )
                    .addToBackStack(null).commit()
            }

            "journey" -> {
                val journeyFragment = JourneyFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    journeyFragment,
                    "JourneyFragment"
                )
                    .addToBackStack(null).commit()
            }

            "ebooklibrary/bookstore" -> {
                val bookStoreFragment = BookStoreFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    bookStoreFragment,
                    "BookStoreFragment"
                ).addToBackStack(null)
                    .commit()
            }

            "profile/setting/update" -> {
                val settingFragment = SettingFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    settingFragment,
                    "SettingFragment"
                ).addToBackStack(null)
                    .commit()
            }

            "selfexam/selectbook" -> {
                val selfExamFragment = SelfExamFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    selfExamFragment,
                    "SelfExamFragment"
                )
                    .addToBackStack(null)
                    .commit()
                (activity as MainActivity).setActivateMenuID(MainActivity.ID_QUIZ)

            }

            "profile/package" -> {
                val buyPackageDialogFragment = BuyPackageDialogFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    buyPackageDialogFragment,
                    "BuyPackageDialogFragment"
                ).addToBackStack(null)
                    .commit()
            }

            "contactus" -> {
                val ticketsFragment = TicketsFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    ticketsFragment,
                    "TicketsFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }

            "profile/customerreference" -> {
                val invitefriendsfragment = InviteFriendsFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    invitefriendsfragment,
                    "InviteFriendsFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }

            "examnight" -> {
                val videoOnlineExam = OnlineExamVideoFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    videoOnlineExam,
                    "OnlineExamVideoFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }

            "profile/editprofile" -> {
                val editProfileFragment = EditProfileFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    editProfileFragment,
                    "EditProfileFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }

            "profile/contactus" -> {
                val ticketsFragment = TicketsFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    ticketsFragment,
                    "TicketsFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }

            "videocourse" -> {
                val intent = Intent(context, WebActivity::class.java).putExtra("serviceVideoUrl", url)
                startActivity(intent)
            }

            "notebook" -> {
                val noteFragment = NoteFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    noteFragment,
                    "NoteFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }

            "ebooklibrary/bookdetail" -> {
                val singleBookFragment = SingleBookFragment()
                val manager = requireActivity().supportFragmentManager
                manager.beginTransaction().remove(this).replace(
                    (requireView().parent as ViewGroup).id,
                    singleBookFragment,
                    "SingleBookFragment"
                )
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * An empty list hides the banner area and leaves adapter unchanged. A non-empty list installs
     * a new adapter, hooks the page listeners that set draggingBanner, and binds the indicator
     * after the adapter is set.
     */
    private fun initBanners(banners: List<Banner>) {

        if (banners.isEmpty()) {
            binding.bannerLayout.gone()
            return
        }
        binding.bannerLayout.visible()
        adapter = BannerSliderAdapter(banners)
        binding.viewPagerBanner.adapter = adapter
        binding.viewPagerBanner.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            draggingBanner = true
        }
        binding.viewPagerBanner.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
                draggingBanner = true
            }
        })
        binding.indicatorBanner.setViewPager2(binding.viewPagerBanner)
        // Removes any pending tick first so that only one loop runs. It then restarts only while
        // resumed; otherwise onResume starts it.
        handler.removeCallbacks(runnable)
        if (isResumed) handler.postDelayed(runnable, slideInterval)
    }

    /**
     * Parses a local date-time with seconds in the device's default time zone. A string that stops
     * before the seconds throws ParseException and yields the current time; characters after the
     * seconds are ignored.
     */
    private fun convertStringToDate(yourDate: String): Date {
        val formatter: DateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        val date: Date
        try {
            date = formatter.parse(yourDate)
        } catch (e: ParseException) {

            return getCurrentDate()
        }

        return date
    }

    private fun getCurrentDate() = Date()

    /**
     * newInstance takes no arguments, so the fragment carries no arguments Bundle.
     */
    companion object {

        @JvmStatic
        fun newInstance() =
            DashboardFragment()
    }
}
