/*
 * Shows a Persian (Jalali) planning calendar, loads the exams for the visible range and the
 * planning progress for the selected day through PlanningServiceCalendarViewModel, and draws the
 * results. onViewCreated wires the calendar's navigation and selection callbacks. Each navigation
 * converts the calendar's Jalali range to Gregorian timestamps and requests exams, while each day
 * selection requests planning info. Observers then fill the calendar markers, the upcoming exam
 * card and the progress donut. The fields selectedDay, exams and upcomingExam are shared between
 * the callbacks, and selectedDay must be set before any click handler or refresh uses it.
 */
package ir.talneto.gajino.ui.planningservice.planningservicecalendar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.MainActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentPlanningServiceCalendarBinding
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.onlineexam.detailandbudget.ExamDetailAndBudgetFragment
import ir.talneto.gajino.ui.planningservice.onboarding.PlanningOnboardingFragment
import ir.talneto.gajino.ui.planningservice.planningserviceTodayDetail.PlanningServiceTodayDetailFragment
import ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.PlanningServiceEducationalStatusFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.widget.CustomCalendarView
import saman.zamani.persiandate.PersianDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PlanningServiceCalendarFragment : Fragment() {
    private lateinit var viewModel: PlanningServiceCalendarViewModel
    private lateinit var binding: FragmentPlanningServiceCalendarBinding
    private var selectedDay: String? = null
    private var upcomingExam: Exam? = null
    private var exams: ArrayList<Exam>? = ArrayList()
    /**
     * The request timestamps use a space between date and time, while setUpcomingExam parses exam
     * dates in a separate 'T'-separated format.
     */
    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.ENGLISH)


    companion object {
        @JvmStatic
        fun newInstance(): PlanningServiceCalendarFragment {
            return PlanningServiceCalendarFragment()
        }
    }


    /**
     * Requests exams from startDate, a Jalali "year-month-day" string, up to the calendar's
     * endDateMonth; the end is always that value, in weekly mode too.
     */
    private fun getAllExamsForCalendar(startDate: String) {
        val gradeId =
            SettingHelper.getLong(context, SettingHelper.GRADE_FIELD_ID, 0) ?: 0L


        // Each part goes through toInt, so a string without three numeric, dash-separated parts
        // throws instead of requesting.
        val firstDay = startDate.split("-").toTypedArray()
        val p = PersianDate()
        val firstDate = p.jalali_to_gregorian(
            firstDay[0].toInt(), firstDay[1].toInt(), firstDay[2].toInt()
        )


        val endMonthDate = requireView().findViewById<CustomCalendarView>(R.id.calendar).endDateMonth.split("-").toTypedArray()

        val ge = p.jalali_to_gregorian(
            endMonthDate[0].toInt(), endMonthDate[1].toInt(), endMonthDate[2].toInt()
        )


        val cal = Calendar.getInstance()
        // The indexed set calls Calendar.set(year, month, day, hour, minute, second) to give
        // midnight. Calendar months are zero-based, so a converted month of 3 becomes index 2.
        cal[firstDate[0], firstDate[1] - 1, firstDate[2], 0, 0] = 0


        val end = Calendar.getInstance()
        end[ge[0], ge[1] - 1, ge[2], 0, 0] = 0


        val startDateTime1: String = sdf.format(cal.time)
        val endDateTime1: String = sdf.format(end.time)

        // When no grade is stored, the default 0L makes the request use grade 0.
        viewModel.getExamForCalendar(gradeId.toInt(), startDateTime1, endDateTime1)
    }

    private fun getPlanningInfo(selectedDay: String) {
        // The selected day holds a label and a Jalali date; the date is converted to Gregorian for the request
        val selectDay = selectedDay.split(" ")
        // The first token only labels the header and the second must be a Jalali date, so a value
        // without a space throws on the next line.
        val date = selectDay[0]
        val selectedDate = selectDay[1].split("-").toTypedArray()
        val p = PersianDate()
        val gregorianDate = p.jalali_to_gregorian(
            selectedDate[0].toInt(),
            selectedDate[1].toInt(),
            selectedDate[2].toInt()
        )
        val dateTime = Calendar.getInstance()
        dateTime[gregorianDate[0], gregorianDate[1] - 1, gregorianDate[2], 0, 0] = 0
        val gradeId: Long =
            SettingHelper.getLong(context, SettingHelper.GRADE_FIELD_ID, 0) ?: 0L
        // When no user is stored, userId falls back to 0, which is what the request then receives.
        val userId: Long = SettingHelper.getLong(
            context,
            SettingHelper.USER_ID,
            0
        ) ?: 0L
        viewModel.getPlanningInfo(userId.toInt(),gradeId.toInt(), sdf.format(dateTime.time))
        binding.planningInfoDateTxt.text = getString(R.string.curriculum_for_day, date)
    }


    private fun setObservers() {

        // refreshPlanLevel lives on the detail fragment's companion, so changes made there reach
        // this screen. Only a true value reloads the current day.
        PlanningServiceTodayDetailFragment.refreshPlanLevel.observe(viewLifecycleOwner, { isRefresh ->
            if (isRefresh == true) {
                refresh()
            }
        })

        // A non-empty list marks the calendar and picks the upcoming exam, and an empty list only
        // hides the exam card.
        viewModel.exams.observe(viewLifecycleOwner) {
            exams = it
            if (it.size != 0) {
                binding.calendar.setExams(exams!!)

                setUpcomingExam()
            } else {
                requireView().findViewById<LinearLayout>(R.id.upcoming_exam_layout).visibility =
                    View.GONE
            }
        }
        // A null result hides the selected-day panel, so the progress views keep their previous
        // values while hidden.
        viewModel.planningInfo.observe(viewLifecycleOwner) {
            if (it != null){
                // The donut takes a float, and invalidate forces a redraw with the new progress.
                val percent = it.percentDoing.toFloat()
                binding.donutView.progress = percent
                binding.donutView.invalidate()
                binding.progressTxt.text =
                    "${it.percentDoing}%"
                binding.planingProgressStatusTitle.text =
                    it.planingProgresStatusTitle
                binding.planningProgressStatusSubTitle.text =
                    it.planingProgresStatusSubTitle

                requireView().findViewById<LinearLayout>(R.id.planning_selected_day).visibility =
                    View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.planning_selected_day).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Picks the first exam, in list order, whose start time is later than now. It is the earliest
     * future exam only if the view model delivers the list sorted by date.
     */
    private fun setUpcomingExam() {

        var isExist = false
        for (exam in exams!!) {
            // A happeningFromDate that does not match this pattern throws ParseException from the
            // observer.
            val date = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                Locale.ENGLISH
            ).parse(exam.happeningFromDate)
            // isExist keeps the first match, so later future exams are still parsed but never
            // replace it.
            if (System.currentTimeMillis() < date.time && !isExist) {
                isExist = true
                upcomingExam = exam
                val txt = requireView().findViewById<AppCompatTextView>(R.id.exam_title_txt)
                txt.text = upcomingExam!!.name
                requireView().findViewById<LinearLayout>(R.id.upcoming_exam_layout).visibility =
                    View.VISIBLE

            }
        }

        // When no exam lies in the future, the card is hidden.
        if (!isExist) {
            requireView().findViewById<LinearLayout>(R.id.upcoming_exam_layout).visibility =
                View.GONE


        }


    }

    private fun showGuide() {
        val planningOnboardingFragment = PlanningOnboardingFragment()
        planningOnboardingFragment.show(parentFragmentManager, null)
        // Stores the flag so onViewCreated does not open the guide again on later visits.
        SettingHelper.putBoolean(context, SettingHelper.SHOW_PLANNING_INTRO, true)


    }

    /**
     * Restores the day that the planning_service click stored with setQueryForSaveState, so
     * returning to this screen reselects it.
     */
    private fun showLastState() {
        if (viewModel.selectedDay.value != null) {
            selectedDay = viewModel.selectedDay.value!!
        }
    }

    /**
     * The exam detail link sits in the upcoming exam card, which setUpcomingExam makes visible
     * only after assigning upcomingExam.
     */
    fun onClick() {
        requireView().findViewById<AppCompatButton>(R.id.guide_btn).setOnClickListener {
            showGuide()
        }
        requireView().findViewById<AppCompatTextView>(R.id.exam_detail_txt).setOnClickListener {
            (activity as MainActivity).pushFullFragment(
                ExamDetailAndBudgetFragment.newInstanceJustBudgeting(upcomingExam!!),
                ExamDetailAndBudgetFragment::class.java.simpleName
            )
        }

        // Opens the detail for selectedDay and saves that day in the view model so showLastState
        // can restore it.
        requireView().findViewById<RelativeLayout>(R.id.planning_service).setOnClickListener {
            (requireActivity() as MainActivity).showFullFragment(
                PlanningServiceTodayDetailFragment.newInstance(selectedDay!!),PlanningServiceTodayDetailFragment::class.java.simpleName
            )
            viewModel.setQueryForSaveState(selectedDay!!)

        }


        requireView().findViewById<LinearLayout>(R.id.planning_educational_status)
            .setOnClickListener {
                (requireActivity() as MainActivity).pushFullFragment(
                    PlanningServiceEducationalStatusFragment(),
                    PlanningServiceEducationalStatusFragment::class.java.simpleName
                )
            }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_planning_service_calendar,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before showLastState and the fetch helpers below, since all of
        // them read from it or call it.
        viewModel = ViewModelProvider(this).get(PlanningServiceCalendarViewModel::class.java)
        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceCalendarFragment",
            PlanningServiceCalendarFragment::class.java
        )
        showLastState()
        onClick()
        // Selecting a day stores it first, because refresh and the click handlers read selectedDay
        // later.
        binding.calendar.setOnSelectDayListener({ day ->
            selectedDay = day
            getPlanningInfo(selectedDay!!)
        })
        // Week navigation refetches from the week's first day, and month navigation below
        // refetches from the month's first day.
        binding.calendar.setOnPreviousWeekListener({
            getAllExamsForCalendar(requireView().findViewById<CustomCalendarView>(R.id.calendar).firstDayOfWeek)
        })
        binding.calendar.setOnNextWeekListener({
            getAllExamsForCalendar(requireView().findViewById<CustomCalendarView>(R.id.calendar).firstDayOfWeek)

        })
        binding.calendar.setOnNextMonthListener({
            getAllExamsForCalendar(requireView().findViewById<CustomCalendarView>(R.id.calendar).firstDayOfMonth)

        })
        binding.calendar.setOnPreviousMonthListener({
            getAllExamsForCalendar(requireView().findViewById<CustomCalendarView>(R.id.calendar).firstDayOfMonth)


        })
        binding.calendar.setOnMonthlyMode({
            getAllExamsForCalendar(requireView().findViewById<CustomCalendarView>(R.id.calendar).firstDayOfMonth)

        })
        // The first load covers the whole visible month.
        getAllExamsForCalendar(requireView().findViewById<CustomCalendarView>(R.id.calendar).firstDayOfMonth)
        // Without a restored day the calendar's current selection is used. Otherwise the calendar
        // is moved back to the restored day.
        if (selectedDay.isNullOrEmpty()) {
            selectedDay = requireView().findViewById<CustomCalendarView>(R.id.calendar).selectedDate
        }else{
            requireView().findViewById<CustomCalendarView>(R.id.calendar).setDate(selectedDay!!)

        }
        getPlanningInfo(selectedDay!!)

        // Observers are added after the first requests, and LiveData delivers its latest value on
        // observe, so results that arrive earlier are still shown.
        setObservers()
        // The guide opens automatically only until showGuide has stored the flag.
        if (!SettingHelper.getBoolean(
                context,
                SettingHelper.SHOW_PLANNING_INTRO,
                false
            )
        ) {
            showGuide()
        }
    }

    /**
     * Reloads planning info for the current day. It needs selectedDay to be set and is called by
     * the refreshPlanLevel observer.
     */
    fun refresh() {
        getPlanningInfo(selectedDay!!)
    }


}
