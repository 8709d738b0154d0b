/*
 * Shows one day's study plan: it turns the selected Jalali day into a Gregorian query date, asks
 * PlanningServiceTodayDetailViewModel for the plan, and lists its lesson items in a RecyclerView
 * with a progress chart. Item actions flow through view-model LiveData. Checking an item inserts
 * or deletes it, then reloads the plan. Books, exams and videos first pass a package or payment
 * check, which either opens the content or shows the buy-package dialog. The LiveData that
 * triggered navigation is reset afterwards, so a value replayed when the view is rebuilt is not
 * acted on twice.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceTodayDetail

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.MainActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentPlanningServiceTodayDetailBinding
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.data.entity.planning.BookResult
import ir.talneto.gajino.model.data.entity.planning.LessonPlaningItem
import ir.talneto.gajino.model.data.entity.planning.Plan
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.pdf.ChunkBooksPdfFragment
import ir.talneto.gajino.ui.pdf.PdfNewFragment
import ir.talneto.gajino.ui.planningservice.planningserviceexamreport.PlanningServiceExamReportFragment
import ir.talneto.gajino.ui.quiz.QuizFragment
import ir.talneto.gajino.ui.selfexam.SelfExamViewModel
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailViewModel
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.UiUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import saman.zamani.persiandate.PersianDate

class PlanningServiceTodayDetailFragment : Fragment() {

    /**
     * Fixed English locale keeps the digits ASCII whatever the device locale is. The view model
     * receives dates in this "date space time" form.
     */
    @SuppressLint("SimpleDateFormat")
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",
        Locale.ENGLISH
    )

    companion object {
        // Shared across instances and set to true after every successful insert or delete of a
        // lesson item.
        var refreshPlanLevel: MutableLiveData<Boolean> = MutableLiveData()

        @JvmStatic
        fun newInstance(selectedDay: String) =
            PlanningServiceTodayDetailFragment().apply {
                // The argument is expected to be "dayName year-month-day" in the Jalali calendar,
                // because getPlanning splits it on the space and then on '-'.
                arguments = Bundle().apply {
                    putString("SELECTED_DAY", selectedDay)
                }
            }
    }

    /**
     * Index of the expanded lesson item, or -1 for none. It is restored from the view model in
     * showLastState and cleared when an item is toggled.
     */
    private var selectedItem: Int = -1
    private lateinit var binding: FragmentPlanningServiceTodayDetailBinding
    private lateinit var viewModel: PlanningServiceTodayDetailViewModel
    private lateinit var selfExamViewModel: SelfExamViewModel
    private lateinit var videoServiceViewModel: VideoServiceDetailViewModel
    /**
     * Set by each adapter callback before a package or payment check, so the later observers know
     * which item the answer belongs to.
     */
    private lateinit var lessonPlanningItem: LessonPlaningItem
    private lateinit var selectedDay: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the argument is absent, selectedDay stays uninitialised unless showLastState fills it
        // from the view model.
        if (requireArguments().getSerializable("SELECTED_DAY") != null) {
            selectedDay = requireArguments().getString("SELECTED_DAY").toString()
        }
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_planning_service_today_detail,
            container,
            false
        )
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so these view models outlive view recreation and still hold the
        // last selected day and item.
        viewModel =
            ViewModelProvider(this).get(PlanningServiceTodayDetailViewModel::class.java)
        selfExamViewModel =
            ViewModelProvider(this).get(SelfExamViewModel::class.java)
        videoServiceViewModel =
            ViewModelProvider(this).get(VideoServiceDetailViewModel::class.java)
        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceTodayDetailFragment",
            PlanningServiceTodayDetailFragment::class.java
        )
        // Runs before getPlanning so a day saved in the view model replaces the argument when the
        // view is rebuilt.
        showLastState()


        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text =
            getString(R.string.curriculum_for_today)
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The plan observer hides the bar again once a plan or a null arrives.
        binding.progressBar.visibility = View.VISIBLE
        getPlanning(selectedDay)
        setObservers()
    }


    /**
     * For "name Y-M-D" the Jalali Y, M and D are converted to Gregorian. The calendar is set to
     * that day at 00:00:00, and the query string is "yyyy-MM-dd 00:00:00". The month is
     * decremented because Calendar months are zero-based. The header shows the day name directly
     * followed by the Y-M-D text, with no separator.
     */
    private fun getPlanning(selectedDay: String) {
        val date = selectedDay.split(' ')
        val day: String = date[0]
        val d = date[1].split('-')
        val dateText = date[1].split(' ')[0]
        val gDate =
            PersianDate().jalali_to_gregorian(
                d[0].toInt(),
                d[1].toInt(),
                d[2].toInt()
            )
        val calendar = Calendar.getInstance()
        calendar.set(gDate[0], gDate[1] - 1, gDate[2], 0, 0, 0)
        // Both ids default to 0 when unset and are narrowed to Int for the request.
        val gradeId = SettingHelper.getLong(context, SettingHelper.GRADE_FIELD_ID, 0L)
        val ID = SettingHelper.getLong(context, SettingHelper.USER_ID, 0L)
        viewModel.getPlanning(ID.toInt(), gradeId.toInt(), sdf.format(calendar.time))
        binding.planningDateTxt.text = day + dateText
    }

    private fun gotoPackage() {
        val activity: Activity? = activity
        // Avoids showing a dialog on a detached or finishing activity.
        if (activity != null && !activity.isFinishing) {
            val alertDialog: AlertDialog = BuyPackageDialogFragment()
            alertDialog.show(
                this.activity?.supportFragmentManager!!,
                "BuyPackageDialogFragment"
            )
        }
    }

    private fun initRecycler(plan: Plan) {
        val ID = SettingHelper.getLong(
            context, SettingHelper.USER_ID, 0L
        )
        // Re-expands the item that was open before the plan was reloaded or the view recreated.
        if (selectedItem != -1) {
            plan.lessonPlaning[selectedItem].isExpanded = true
        }
        val adapter: PlanningItemRecyclerAdapter =
            PlanningItemRecyclerAdapter(
                requireContext(),
                plan.lessonPlaning
            ) { pos ->
                selectedItem = -1
                val lessonPlan = plan.lessonPlaning[pos]
                // The adapter has already flipped isChecked, so an unchecked item is removed from
                // the done list and a checked one is added. Either result reloads the plan through
                // the insert/delete observers.
                if (!lessonPlan.isChecked) {
                    viewModel.deleteLessonPlaning(
                        ID.toInt(),
                        lessonPlan.lessonPlaningId!!
                    )
                } else {
                    viewModel.insertLessonPlaning(
                        ID.toInt(),
                        lessonPlan.lessonPlaningId!!
                    )
                }
            }
        requireView().findViewById<RecyclerView>(R.id.planning_lesson_list).layoutManager =
            LinearLayoutManager(requireContext())
        // Stores the expanded position in the view model so showLastState can restore it.
        adapter.onExpanded = {
            viewModel.setSelectedItem(it)
        }

        // Type 1 books need a package, which is checked through hasPackage. Type 2 opens directly.
        // Clearing _plan makes the plan observer return early instead of rebuilding the list.
        adapter.onShowBook = {
            lessonPlanningItem = it
            if (lessonPlanningItem.itemType == 1) {
                viewModel.hasPackage()
            } else if (lessonPlanningItem.itemType == 2) {
                showBook()
            }
            viewModel._plan.value = null
        }
        // Exams always go through the package check, and the hasPackage observer starts type 4
        // items.
        adapter.onStartExam = {
            lessonPlanningItem = it
            viewModel.hasPackage()
        }
        // Saves the day before leaving and clears both check results, so coming back does not
        // replay a stale package or payment answer.
        adapter.onShowResultExam = {
            (context as MainActivity).pushFullFragmentWithoutAnimation(
                PlanningServiceExamReportFragment.newInstance(it),
                PlanningServiceExamReportFragment::class.java.simpleName
            )
            viewModel.setQueryForSaveState(selectedDay!!)
            viewModel._hasPackageLiveData.value = null
            videoServiceViewModel.set_paymentRequired(MutableLiveData())
        }
        // The video id is the last path segment of mediaUrl, e.g. ".../57" gives 57. A non-numeric
        // segment throws NumberFormatException. The payment answer is handled by the
        // getPaymentRequired observer.
        adapter.onShowVideo = {
            lessonPlanningItem = it
            val mediaId = it.mediaUrl.split('/')
            val id = mediaId[mediaId.size - 1].toInt()
            videoServiceViewModel.checkPayment(id)
        }
        requireView().findViewById<RecyclerView>(R.id.planning_lesson_list).adapter = adapter
    }

    /**
     * Looks in the app's internal files directory: bookId 0 maps to "0.pdf", any other id to
     * "store_<id>.pdf".
     */
    private fun isBookDownloaded(bookId: Int): Boolean {
        val appInnerDir = App.getInstance().baseContext.filesDir.absolutePath
        var fileName = (if (bookId == 0) "$bookId" else "store_$bookId") + ".pdf"
        val file = File(appInnerDir, fileName)
        return file.exists()
    }

    private fun setObservers() {
        viewModel.getPlan().observe(viewLifecycleOwner) { plan ->
            binding.progressBar.visibility = View.GONE
            // A null plan, such as the one set by onShowBook, hides the progress bar but leaves
            // the list unchanged.
            binding.chart.progress = (plan ?: return@observe).percentDoing
            initRecycler(plan)
        }


        videoServiceViewModel.getPaymentRequired().observe(
            viewLifecycleOwner
        ) {
            // true means the video must be bought. Any other value, including null, opens the
            // player dialog for lessonPlanningItem.
            if (it == true) gotoPackage() else
                showVideoDialog()

        }
        viewModel.getHasPackageLiveData().observe(viewLifecycleOwner) {
            // null is the reset value written after navigation and is ignored. With a package,
            // only item types 1 and 4 act, and other types do nothing.
            if (it ?: return@observe) {
                when (lessonPlanningItem.itemType) {
                    1 -> {
                        showBook()
                    }
                    4 -> {
                        startExam()
                    }
                }
            } else {
                gotoPackage()
            }
        }

        // Each successful toggle re-fetches the same day so the chart percentage and checkmarks
        // reflect the server, and then notifies refreshPlanLevel observers.
        viewModel.getInsert().observe(viewLifecycleOwner) {
            getPlanning(selectedDay!!)
            refreshPlanLevel.value = true
        }
        viewModel.getDelete().observe(viewLifecycleOwner) {
            getPlanning(selectedDay!!)
            refreshPlanLevel.value = true

        }
    }

    private fun showBook() {
        when (lessonPlanningItem!!.itemType) {
            // Type 1 opens the whole book: a local copy opens PdfNewFragment at startPage,
            // otherwise ChunkBooksPdfFragment loads it in chunks from the same start page.
            1 -> {
                val document =
                    Document(
                        lessonPlanningItem!!.bookId.toLong(),
                        lessonPlanningItem!!.title
                    )
                document.documentType = 2
                val color = UiUtil.formatColor("")
                if (isBookDownloaded(
                        lessonPlanningItem!!.bookId
                    )
                )
                    (context as MainActivity).pushFullFragmentWithoutAnimation(
                        PdfNewFragment.newInstance(
                            document = document,
                            title = lessonPlanningItem!!.title,
                            color = color,
                            bookLibraryGradeFieldId = lessonPlanningItem!!.bookId,
                            selectedChapter = lessonPlanningItem!!.bookId,
                            bookId = 0,
                            imageAddress = "",
                            defaultPage = lessonPlanningItem!!.startPage.toInt(),
                        ),
                        PdfNewFragment::class.java.simpleName
                    )
                else
                    (context as MainActivity).pushFullFragmentWithoutAnimation(
                        ChunkBooksPdfFragment.newInstance(
                            document = document,
                            title = lessonPlanningItem!!.title,
                            color = color,
                            defaultPage = lessonPlanningItem!!.startPage.toInt(),
                            selectedChapter = 0,
                            imageAddress = "",
                            bookLibraryGradeFieldId = lessonPlanningItem!!.bookId,
                            bookId = lessonPlanningItem!!.bookId
                        ),
                        ChunkBooksPdfFragment::class.java.simpleName
                    )
            }
            // Type 2 asks the server which document holds startPage of the book, then opens only
            // that document.
            2 -> {
                UserEducationService.getInstance().webService.getDocumentIdByBookAndPageNo(
                    1, lessonPlanningItem.bookId.toLong(), lessonPlanningItem.startPage
                ).enqueue(object : WebResponseCallback<ArrayList<BookResult?>?>(
                    App.getInstance()
                ) {
                    // A failed request opens nothing and shows no message.
                    override fun onFailure() {}
                    // An empty result returns without navigating. Otherwise the first match
                    // supplies the document id used for the PDF.
                    override fun onResponse(response: WebResponse<ArrayList<BookResult?>?>?) {
                        ((response!!.result!!.firstOrNull() ?: return).id to lessonPlanningItem.title).let {
                            val doc: Document =
                                Document(it.first, it.second)
                            doc.documentType = 1
                            // Converts the book page to a page inside the document, e.g. startPage
                            // 45 in a document starting at book page 40 gives page 6.
                            doc.fromPage =
                                (lessonPlanningItem.startPage - response.result!![0]!!.fromPageInBook + 1).toInt()
                            // The document URL is the item's pdfUrl with the document id appended.
                            doc.url = lessonPlanningItem.pdfUrl + doc.id
                            return@let doc to lessonPlanningItem
                        }.let {
                            // The title drops the marker string in parentheses, trims it and
                            // appends the item description. The last argument passes the
                            // document's first page in the book.
                            val fragments: PdfNewFragment =
                                PdfNewFragment.newInstance(
                                    it.first,
                                    "${
                                        it.second.title.replace(
                                            "(رایگان)",
                                            ""
                                        ).trim { it <= ' ' }
                                    } ${it.second.description}",
                                    UiUtil.formatColor(""),
                                    0,
                                    0,
                                    0,
                                    null,
                                    0,
                                    response.result!![0]!!.fromPageInBook.toInt()
                                )
                            (this@PlanningServiceTodayDetailFragment.context as? MainActivity)?.pushFullFragmentWithoutAnimation(
                                fragments,
                                PdfNewFragment::class.java.simpleName
                            )
                        }
                    }
                })
            }
        }
        // Runs right after navigation is started, including before the type 2 request answers. It
        // clears both check results so a replayed value does not reopen the book.
        viewModel._hasPackageLiveData.value = null
        videoServiceViewModel.set_paymentRequired(MutableLiveData())
    }

    private fun showLastState() {
        // Only non-null saved values override the current fields.
        if (viewModel.getSelectedDay().value != null) selectedDay = viewModel.getSelectedDay().value!!
        if (viewModel.getSelectedItem().value != null) selectedItem = viewModel.getSelectedItem().value!!
    }


    /**
     * mediaStartTime is "h:m:s", converted to milliseconds, e.g. "01:02:03" gives (3600 + 120 + 3)
     * * 1000 = 3723000. It is handed to the player dialog as the start offset.
     */
    private fun showVideoDialog() {
        val manager: FragmentManager = (context as FragmentActivity).supportFragmentManager
        val time = lessonPlanningItem.mediaStartTime.split(':')
        val msec = ((time[0].toInt() * 60 * 60) + (time[1].toInt() * 60) + time[2].toInt()) * 1000
        val url = lessonPlanningItem.mediaUrl
        val title = lessonPlanningItem.title
        val playerDialog =
            PlanningServiceVideoAlertDialog(
                url, title, msec.toLong()
            )
        playerDialog.show(
            manager,
            "PlanningServiceVideoAlertDialog"
        )

    }

    /**
     * The exam is built from the item's question count and chapter ids. Saving these settings
     * yields a settingId, which is linked to the lesson item before QuizFragment opens for the
     * same day.
     */
    private fun startExam() {
        val ID = SettingHelper.getLong(
            context, SettingHelper.USER_ID, 0L
        )
        viewModel.setQueryForSaveState(selectedDay!!)
        selfExamViewModel.updateQuestions(
            lessonPlanningItem.questionCount
        )
        selfExamViewModel.saveExamChapterSettingsForPlanningService(
            lessonPlanningItem.chapterIds
        )
        // Drops observers from earlier calls so repeated starts do not stack callbacks that would
        // each push a QuizFragment.
        selfExamViewModel.getSaveSettingsLiveData().removeObservers(viewLifecycleOwner)
        selfExamViewModel.getSaveSettingsLiveData().observe(
            viewLifecycleOwner
        ) { settingId ->
            if (settingId!! > 0) {
                viewModel.setSettingIdForLessonItem(
                    ID, settingId, lessonPlanningItem.id!!
                )
                (requireActivity() as MainActivity).pushFullFragment(
                    QuizFragment.newExamInstanceForPlanningService(
                        settingId,
                        false,
                        selectedDay!!
                    ),
                    QuizFragment::class.java.simpleName
                )
            }
        }
        // Clears the package result at once, so the exam is not restarted when the observer sees
        // the old true again.
        viewModel._hasPackageLiveData.value = null
        videoServiceViewModel.set_paymentRequired(MutableLiveData())
    }
}
