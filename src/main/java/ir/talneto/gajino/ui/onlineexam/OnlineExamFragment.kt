/*
 * Runs the online exam screen: two tabbed lists of past and future exams, a countdown to the next
 * exam or to the end of the one in progress, and the entry path into a quiz. The view model's
 * LiveData drives the screen; observers registered in onViewCreated fill the adapters, start the
 * CountDownTimers and route taps. Starting an exam or a practice exam first sets the flags here,
 * then waits for hasCandidateCode, where checkUserCodeAndTerms picks the next screen. The timers
 * run only between a data update and onPause, and each tick checks that the view still exists
 * before it writes to the binding.
 */
package ir.talneto.gajino.ui.onlineexam

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.MainActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentOnlineExamNewBinding
import ir.talneto.gajino.interfaces.AsyncResponse
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.examnight.ExamNightFragment
import ir.talneto.gajino.ui.onlineexam.detail.ExamDetailFragment
import ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetFragment
import ir.talneto.gajino.ui.onlineexam.detailandbudget.OnlineExamViewModel
import ir.talneto.gajino.ui.onlineexam.enter.EnterOnlineExamFragment
import ir.talneto.gajino.ui.onlineexam.examlist.ExamsRecyclerAdapter
import ir.talneto.gajino.ui.onlineexam.quiz.OnlineExamQuizFragment
import ir.talneto.gajino.ui.onlineexam.videos.OnlineExamVideoFragment
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.FailureDialog
import ir.talneto.gajino.util.GuideHelper
import ir.talneto.gajino.util.GuideItem
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

class OnlineExamFragment() : BaseFragment(), AsyncResponse {

    lateinit var binding: FragmentOnlineExamNewBinding
    lateinit var viewModel: OnlineExamViewModel
    /**
     * The two adapters live as long as the fragment, not the view, so items added earlier stay
     * after a view rebuild.
     */
    private val futureExamListAdapter = ExamsRecyclerAdapter(ArrayList(), true)
    private val pastExamListAdapter = ExamsRecyclerAdapter(ArrayList(), false)
    /**
     * Counts down to the next exam's start; setTimerForNextExam, processFinish and NextExamTimer
     * write this field, and onPause clears it.
     */
    internal var timer: CountDownTimer? = null
    /**
     * Counts down to the in-progress exam's end, but it writes into the same
     * day/hour/minute/second views as timer.
     */
    internal var inProgressTimer: CountDownTimer? = null
    /**
     * Tab index: 0 shows past exams and 1 shows future exams, matching the TabLayout positions
     * used in selectTab.
     */
    private var currentTab = 0
    /**
     * Set only by a past-exam test click; read later when isTestExam is true or
     * registeredInTestExam emits.
     */
    private lateinit var testExam: Exam
    /**
     * Set once the nextExam observer gets a non-null exam and never reset; showGuide uses it to
     * pick four guide steps or three.
     */
    private var hasNextExam = false
    /**
     * Set by the test click and cleared after registerInTestExam, so one tap routes only one
     * candidate-code result to the practice exam.
     */
    private var isTestExam = false

    /**
     * Splits a millisecond count into whole units; e.g. 90061000 ms gives 1 day, 1 hour (25 % 24),
     * 1 minute (1501 % 60) and 1 second.
     */
    private fun showNextExamTimer(millisUntilFinished: Long) {
        binding.timerDaysTextView.text = String.format("%d", millisUntilFinished / (24 * 60 * 60 * 1000))
        binding.timerHoursTextView.text = String.format("%d", millisUntilFinished / (60 * 60 * 1000) % 24)
        binding.timerMinutesTextView.text = String.format("%d", millisUntilFinished / (60 * 1000) % 60)
        binding.timerSecondsTextView.text = String.format("%d", millisUntilFinished / 1000 % 60)
    }

    /**
     * Both empty-state views follow one item count; callers pass the count of the list on the
     * visible tab.
     */
    fun checkClearLists(count: Int) {
        if (count > 0) {
            binding.error.visibility = View.GONE
            binding.error2.visibility = View.GONE
        } else {
            binding.error.visibility = View.VISIBLE
            binding.error2.visibility = View.VISIBLE
        }
    }

    /**
     * The when branches are tested in order. With false and terms accepted, no branch matches and
     * nothing happens. With true, terms not accepted and no code page entered, control falls to
     * the last branch.
     */
    private fun checkUserCodeAndTerms(hasCandidateCode: Boolean?) {
        binding.progressLayout.status = 1
        val alreadyAcceptTerms =
            SettingHelper.getBoolean(requireActivity(), SettingHelper.PREFS_IS_ONLINE_EXAM_CONDITION_ACCEPTED, true)
        val hasWriteCandidateCode =
            SettingHelper.getBoolean(activity, SettingHelper.PREFS_DID_ENTERED_CANDIDATE_CODE_PAGE, false)
        when {
            hasCandidateCode == null -> {
                // The failure dialog is posted half a second later to the main looper, not shown
                // straight away.
                Handler(Looper.getMainLooper()).postDelayed({
                    requireActivity().runOnUiThread {
                        FailureDialog.getInstance().show(activity, FailureDialog.TYPE_CONNECTION)
                    }
                }, 500)
            }
            hasCandidateCode == false && !alreadyAcceptTerms -> (requireActivity() as MainActivity).pushFullFragment(
                EnterOnlineExamFragment.newInstance(false),
                EnterOnlineExamFragment::class.java.simpleName
            )
            // The null case was handled above, so hasCandidateCode is smart-cast to a non-null
            // Boolean here.
            hasCandidateCode && hasWriteCandidateCode && !alreadyAcceptTerms -> (requireActivity() as MainActivity).pushFullFragment(
                EnterOnlineExamFragment.newInstance(true),
                EnterOnlineExamFragment::class.java.simpleName
            )
            hasCandidateCode -> {
                // The flag key ends with the current user's id, so each account on the device gets
                // its own flag.
                SettingHelper.putBoolean(
                    requireActivity(),
                    SettingHelper.PREFS_HAS_CANDIDATE_CODE + Auth.getInstance().id,
                    true
                )
                if (!isTestExam) {
                    // An exam already registered goes straight to the quiz with true as the second
                    // argument; the registeredInExam observer opens it with false.
                    if (viewModel.inProgressExam.value != null && viewModel.inProgressExam.value!!.isRegistered) {
                        (activity as MainActivity?)?.pushFullFragment(
                            OnlineExamQuizFragment.newInstance(viewModel.inProgressExam.value!!.id, true),
                            OnlineExamQuizFragment::class.java.simpleName
                        )
                    } else {
                        binding.progressLayout.status = 0
                        viewModel.userNotRegistered()
                    }
                } else {
                    // The result comes back through the registeredInTestExam observer, which opens
                    // the quiz for testExam.id.
                    viewModel.registerInTestExam(testExam.id, testExam.vendorId)
                    isTestExam = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FRAGMENT_ID = MainActivity.ID_VIDEOS
        // Only the key's presence selects the future tab, whatever boolean it holds, so
        // newInstance(false) also opens tab 1.
        if (arguments != null) {
            if (requireArguments().containsKey("isFutureExam")) {
                currentTab = 1
            }
        } else currentTab = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_online_exam_new,
            container, false
        )
        // Scoped to this fragment, so the view model and its LiveData outlive a view rebuild while
        // the fragment stays.
        viewModel = ViewModelProvider(this).get(OnlineExamViewModel::class.java)
        binding.viewModel = viewModel
        // A lifecycleOwner is needed for LiveData used in layout binding expressions to refresh
        // the views.
        binding.lifecycleOwner = this
        binding.fragment = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The pattern has no zone and no fraction of a second; a string that fails to parse yields the
     * current time, so the countdown built from it starts near zero.
     */
    private fun convertStringToDate(yourDate: String): Date {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        try {
            return dateFormat.parse(yourDate)
        } catch (e: ParseException) {
            return getCurrentDate()
        }
    }

    private fun getCurrentDate(): Date {
        val now = Date()
        return now
    }

    /**
     * Receives a date from App's getDateTime callback. A null date hides the exam layout and asks
     * again, passing this fragment as the callback.
     */
    override fun processFinish(date: Date?) {
        if (date != null) {
            if (viewModel.nextExam.value != null && !TextUtils.isEmpty(viewModel.nextExam.value!!.happeningFromDate)) {
                timer?.cancel()
                val expireDate = convertStringToDate(viewModel.nextExam.value!!.happeningFromDate)
                var diff: Long = 0
                // A server time already past the target leaves diff at 0, so the timer starts and
                // finishes at once, and onFinish runs.
                if (!date.after(expireDate)) {
                    diff = expireDate.time - date.time
                }
                // Any running timer is cancelled first, so a repeated callback never leaves two
                // timers writing to the same views.
                timer = NextExamTimer(diff, this).start()
                binding.examLayout.visibility = View.VISIBLE
            } else {
                binding.examLayout.visibility = View.INVISIBLE
            }

            if (viewModel.inProgressExam.value != null && !TextUtils.isEmpty(viewModel.inProgressExam.value!!.happeningToDate)) {
                inProgressTimer?.cancel()
                val expireDate = convertStringToDate(viewModel.inProgressExam.value!!.happeningToDate)
                var diff: Long = 0
                if (!date.after(expireDate)) {
                    diff = expireDate.time - date.time
                }
                // Unlike the next-exam branch, this one does not change examLayout visibility.
                inProgressTimer = InProgressExamTimer(diff, this).start()
            }
        } else {
            binding.examLayout.visibility = View.INVISIBLE
            App.getInstance().getDateTime(this)
        }
    }

    @SuppressLint("CheckResult")
    private fun initFutureRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.futureExamRecyclerView.layoutManager = linearLayoutManager

        // The subscription result is not kept, so the click stream stays subscribed while the
        // adapter lives; each exam opens its detail screen only if the host is a MainActivity.
        futureExamListAdapter.onViewDetailClickEvent.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { exam ->
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).pushFullFragment(
                        ExamDetailFragment.newInstanceForFutureExam(exam),
                        ExamDetailFragment::class.java.simpleName
                    )
                }
            }

        binding.futureExamRecyclerView.itemAnimator = null
        // The list starts fully transparent and fades in to opaque through the view animator.
        binding.futureExamRecyclerView.alpha = 0.0f
        binding.futureExamRecyclerView.adapter = futureExamListAdapter
        binding.futureExamRecyclerView.animate().alpha(1.0f).start()
        futureExamListAdapter.notifyDataSetChanged()
        // Turns 14dp into pixels for the current screen; at a density of 2.0 that gives 28 px of
        // bottom spacing.
        val space = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14.toFloat(),
            resources.displayMetrics
        ).toInt()
        binding.futureExamRecyclerView.addItemDecoration(FutureExamItemDecoration(space))
    }

    @SuppressLint("CheckResult")
    private fun initPastRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.pastExamRecyclerView.layoutManager = linearLayoutManager

        pastExamListAdapter.onViewDetailClickEvent.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { exam ->
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).pushFullFragment(
                        ExamDetailFragment.newInstance(exam),
                        ExamDetailFragment::class.java.simpleName
                    )
                }
            }

        pastExamListAdapter.onViewVideoClickEvent.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { exam ->
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).pushFullFragment(
                        OnlineExamVideoFragment.newInstance(exam.examMediaGroupId.toInt(), getString(R.string.exam_video_solving)),
                        ExamNightFragment::class.java.simpleName
                    )
                }
            }

        // A test tap only records the exam and sets the flag; once enterExam leads to a
        // hasCandidateCode value, checkUserCodeAndTerms registers in this exam.
        pastExamListAdapter.onViewExamTestClickEvent.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { exam ->
                testExam = exam
                isTestExam = true
                viewModel.enterExam()
            }

        binding.pastExamRecyclerView.itemAnimator = null
        binding.pastExamRecyclerView.setHasFixedSize(true)
        // A fresh pool gives this list its own view pool, separate from the future list.
        binding.pastExamRecyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())
        binding.pastExamRecyclerView.adapter = pastExamListAdapter
        binding.pastExamRecyclerView.animate().alpha(1.0f).start()
        pastExamListAdapter.notifyDataSetChanged()
        val space = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14.toFloat(),
            resources.displayMetrics
        ).toInt()
        binding.pastExamRecyclerView.addItemDecoration(PastExamItemDecoration(space))
    }

    override fun onPause() {
        // Timers are cancelled and nulled here; only setTimerForNextExam or processFinish makes
        // them again after a later data update.
        super.onPause()
        timer?.cancel()
        timer = null
        inProgressTimer?.cancel()
        inProgressTimer = null
    }

    override fun onResume() {
        super.onResume()
        CommonUtils.setCurrentAnalyticsScreen("Online Exam", OnlineExamFragment::class.java)
        if (!SettingHelper.getBoolean(requireContext(), "tipsOnlineExamSeen", false)) {
            SettingHelper.putBoolean(requireContext(), "tipsOnlineExamSeen", true)
        }
        // Refetches the active exam on each resume, since onPause stopped the countdowns.
        viewModel.getActiveExam()
        // The no-argument Handler uses the current thread's looper, here the main one. The guide
        // waits 300 ms, so if nextExam has not arrived by then, hasNextExam is still false and the
        // short guide is used.
        Handler().postDelayed({ showGuide() }, 300)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are bound to viewLifecycleOwner, so they detach with the view and never
        // touch a stale binding.
        viewModel.nextExam.observe(viewLifecycleOwner, Observer { exam ->
            binding.progressLayout.status = 1
            if (exam != null) {
                // The listener captures this emission's exam; a later emission replaces it.
                binding.nextExamButton.setOnClickListener {
                    (activity as MainActivity).pushFullFragment(
                        ExamDetailAndBudgetFragment.newInstance(exam),
                        ExamDetailAndBudgetFragment::class.java.simpleName
                    )
                }
                setTimerForNextExam()
                hasNextExam = true
            }
        })

        viewModel.hasPackage.observe(viewLifecycleOwner, Observer {
            if (it == false) {
                // The dialog goes on App's current activity, not this fragment's, and is skipped
                // while that activity is finishing.
                App.getInstance().currentActivity?.let { activity ->
                    val buyPackageDialog = BuyPackageDialogFragment()
                    if (!activity.isFinishing)
                        buyPackageDialog.show(activity.supportFragmentManager, "BuyPackageDialogFragment")
                }
            }
        })

        viewModel.hasCandidateCode.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                checkUserCodeAndTerms(it)
            }
        })

        viewModel.registeredInExam.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                (activity as MainActivity?)?.pushFullFragment(
                    OnlineExamQuizFragment.newInstance(viewModel.inProgressExam.value!!.id, false),
                    OnlineExamQuizFragment::class.java.simpleName
                )
            } else if (it == false) {
                viewModel.userNotRegistered()
            }
        })

        viewModel.registeredInTestExam.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                (activity as MainActivity?)?.pushFullFragment(
                    OnlineExamQuizFragment.newInstance(testExam.id, false),
                    OnlineExamQuizFragment::class.java.simpleName
                )
            } else if (it == false) {
                viewModel.userNotRegistered()
            }
        })

        viewModel.error.observe(viewLifecycleOwner, Observer {
            // Only these two error strings show the buy dialog; any other error value is ignored
            // here.
            if (it == "402" || it == "406") {
                binding.progressLayout.status = 1
                activity?.let { activity ->
                    if (activity.isFinishing) return@let
                    val buyPackageDialog = BuyPackageDialogFragment()
                    buyPackageDialog.show(activity.supportFragmentManager, "BuyPackageDialogFragment")
                }
            }
        })
        viewModel.futureExamList.observe(viewLifecycleOwner, Observer { tickets ->
            binding.progressLayout.status = 1
            // A null or empty page leaves the adapter and tab layout untouched, but the
            // empty-state check below still runs.
            if (!tickets.isNullOrEmpty()) {
                binding.tabLayout.visibility = View.VISIBLE
                futureExamListAdapter.addNewTickets(ArrayList(tickets))
            }
            // Empty-state views belong to the visible tab, so the future list updates them only
            // while tab 1 is selected.
            if (requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 1)
                checkClearLists(futureExamListAdapter.itemCount)
        })
        viewModel.previousExamList.observe(viewLifecycleOwner, Observer { tickets ->
            binding.progressLayout.status = 1
            if (!tickets.isNullOrEmpty()) {
                binding.tabLayout.visibility = View.VISIBLE
                pastExamListAdapter.addNewTickets(ArrayList(tickets))
            }
            // Same rule for the past list, which owns tab 0.
            if (requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 0)
                checkClearLists(pastExamListAdapter.itemCount)
        })

        viewModel.inProgressExam.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            // With a non-null exam the three branches cover every mix of isRegistered and
            // hasContinue, so exactly one runs.
            when {
                !it.isRegistered -> {
                    binding.examDoneTextView.visibility = View.GONE
                    binding.enterExamButton.visibility = View.VISIBLE
                    binding.enterExamButton.text = getString(R.string.online_exam_start)
                }
                it.isRegistered && it.hasContinue -> {
                    binding.examDoneTextView.visibility = View.GONE
                    binding.enterExamButton.visibility = View.VISIBLE
                    binding.enterExamButton.text = getString(R.string.online_exam_continue)
                }
                it.isRegistered && !it.hasContinue -> {
                    binding.examDoneTextView.visibility = View.VISIBLE
                    binding.enterExamButton.visibility = View.GONE
                }
            }
        })

        binding.progressLayout.status = 0
        // The tab is selected before the listener is attached, so selectTab is called directly.
        // The adapters are not yet attached at this point, so its empty-state check is skipped.
        binding.tabLayout.getTabAt(currentTab)!!.select()
        when (currentTab) {
            0 -> selectTab(0)
            1 -> selectTab(1)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls through to the future tab.
                if (tab != null && tab.position == 0)
                    selectTab(0)
                else
                    selectTab(1)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        // Runs after the first selectTab, so tab 1's getNext request is sent before its adapter is
        // attached.
        initPastRecyclerView()
        initFutureRecyclerView()
        viewModel.getPast()
    }

    fun reload() {
        binding.progressLayout.status = 0
        viewModel.getActiveExam()
    }

    /**
     * Besides switching lists, tab 1 may ask for the next page of future exams each time it is
     * shown.
     */
    fun selectTab(tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                currentTab = 0
                binding.pastExamRecyclerView.visibility = View.VISIBLE
                binding.futureExamRecyclerView.visibility = View.GONE
                if (binding.pastExamRecyclerView.adapter != null)
                    checkClearLists(binding.pastExamRecyclerView.adapter!!.itemCount)
            }
            1 -> {
                currentTab = 1
                binding.pastExamRecyclerView.visibility = View.GONE
                binding.futureExamRecyclerView.visibility = View.VISIBLE
                if (binding.futureExamRecyclerView.adapter != null)
                    checkClearLists(binding.futureExamRecyclerView.adapter!!.itemCount)

                // On page 1 with fewer items than takenFutureExam, e.g. 4 of 10, no further page
                // is requested; in every other case getNext runs.
                if (viewModel.pageFutureExam == 1 && futureExamListAdapter.itemCount < viewModel.takenFutureExam) {
                    Log.d("exam pages", "reach last page")
                } else {
                    viewModel.getNext()
                }
            }
        }
    }

    fun showGuide(showAlways: Boolean = false) {
        try {
            val steps = arrayListOf<GuideItem?>()
            // Shows the automatic guide once, while the flag is unset, and lets showAlways replay
            // it only after that; showAlways=true before the first showing does nothing.
            if (!SettingHelper.getBoolean(requireContext(), SettingHelper.ONLINE_EXAM_FRAGMENT, false) && !showAlways ||
                SettingHelper.getBoolean(requireContext(), SettingHelper.ONLINE_EXAM_FRAGMENT, false) && showAlways
            ) {
                SettingHelper.putBoolean(requireContext(), SettingHelper.ONLINE_EXAM_FRAGMENT, true)

                if (hasNextExam) {
                    steps.add(GuideItem(getString(R.string.exam_guide_title_1), getString(R.string.exam_guide_1), null, requireView().findViewById<MaterialCardView>(R.id.nextExamLayout)))
                    steps.add(GuideItem(getString(R.string.exam_guide_title_2), getString(R.string.exam_guide_2), null, binding.tabLayout.getTabAt(1)?.view))
                    steps.add(GuideItem(getString(R.string.exam_guide_title_3), getString(R.string.exam_guide_3), null, binding.tabLayout.getTabAt(0)?.view))
                    steps.add(GuideItem(getString(R.string.exam_guide_title_4), getString(R.string.exam_guide_4), R.drawable.guide_online_exam_image_1, null))
                } else {
                    steps.add(GuideItem(getString(R.string.exam_guide_title_1), getString(R.string.exam_guide_1), null, requireView().findViewById<MaterialCardView>(R.id.nextExamLayout)))
                    steps.add(GuideItem(getString(R.string.exam_guide_title_3), getString(R.string.exam_guide_3), null, binding.tabLayout.getTabAt(0)?.view))
                    steps.add(GuideItem(getString(R.string.exam_guide_title_4), getString(R.string.exam_guide_4), R.drawable.guide_online_exam_image_1, null))
                }
                // Null tab views stay as null anchors inside GuideItem; filterNotNull only drops
                // null items.
                GuideHelper.showGuideSteps(requireActivity(), steps.filterNotNull() as ArrayList<GuideItem>)
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() = OnlineExamFragment()

        @JvmStatic
        fun newInstance(isFutureExam: Boolean) = OnlineExamFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isFutureExam", isFutureExam)
            }
        }
    }

    /**
     * Ticks once a second. When the view is gone it cancels itself and clears the fragment's field
     * instead of writing to the binding.
     */
    private class InProgressExamTimer(millisInFuture: Long, private val `object`: OnlineExamFragment) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (`object`.view == null) {
                cancel()
                `object`.inProgressTimer = null
                return
            }
            `object`.showNextExamTimer(millisUntilFinished)
        }

        /**
         * Marks the exam as not registered and assigns the same object back, so observers run
         * again and the start button returns; free exams are also refetched.
         */
        override fun onFinish() {
            if (`object`.viewModel.inProgressExam.value != null) {
                `object`.viewModel.inProgressExam.value!!.setIsRegistered(false)
                `object`.viewModel.inProgressExam.value = `object`.viewModel.inProgressExam.value
                if (`object`.viewModel.inProgressExam.value!!.isFree) `object`.viewModel.getActiveExam()
            }
        }
    }

    /**
     * Builds the countdown from timeToStartExam rather than from dates; a null exam or empty start
     * date hides the layout and leaves any old timer running.
     */
    private fun setTimerForNextExam() {
        if (viewModel.nextExam.value == null || TextUtils.isEmpty(viewModel.nextExam.value?.happeningFromDate)) {
            binding.examLayout.visibility = View.INVISIBLE
            return
        }
        timer?.cancel()
        // The text needs at least three colon-separated parts, or indexing below throws.
        val timeToStartExam = viewModel.nextExam.value!!.timeToStartExam.split(*charArrayOf(':'))
        val day: Long
        // The first part carries the day count before a '.' when the exam is more than a day away
        val hour: Long = if (timeToStartExam[0].contains('.')) {
            day = timeToStartExam[0].split(*charArrayOf('.'))[0].toLong()
            timeToStartExam[0].split(*charArrayOf('.'))[1].toLong()
        } else {
            day = 0
            timeToStartExam[0].toLong()
        }
        val minute = timeToStartExam[1].toLong()
        // The seconds part may carry a fraction after '.', which is dropped. E.g. "2.03:04:05.678"
        // gives (172800+10800+240+5)*1000 = 183845000 ms; "03:04:05" has day 0.
        val second = timeToStartExam[2].split(*charArrayOf('.'))[0].toLong()
        timer = NextExamTimer(
            (day * 24 * 60 * 60 +
                    hour * 60 * 60 +
                    minute * 60 +
                    second) * 1000, this
        )
            .start()
        binding.examLayout.visibility = View.VISIBLE
    }

    private class NextExamTimer(millisInFuture: Long, private val `object`: OnlineExamFragment) : CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            if (`object`.view == null) {
                cancel()
                `object`.timer = null
                return
            }
            `object`.showNextExamTimer(millisUntilFinished)
        }

        override fun onFinish() {
            // At zero the active exam is fetched again, so observers can move the screen on to the
            // exam that has begun.
            `object`.viewModel.getActiveExam()
        }
    }

    // Adds spacing below each future exam card
    private class FutureExamItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Only the bottom offset is set, so the last card also gets space below it and the other
         * sides stay 0.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = space
        }
    }

    // Adds spacing below each past exam card
    private class PastExamItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Same bottom-only offset; the decoration is added once in initPastRecyclerView.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = space
        }
    }

}
