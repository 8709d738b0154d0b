/*
 * Shows one chapter's exams for a single Persian month and lets the user step between months.
 * onCreate picks the starting month from saved state or from the exam-date argument. loadMonth
 * turns the shown month into a Gregorian range from its first second to its last and asks the view
 * model for the exams, whose LiveData drives showExams. showExams fills the bar chart and the list
 * and links them: selecting a bar selects its row and scrolls to it, and selecting a row
 * highlights its bar. The shown year and month are the only state saved across recreation.
 */
package ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentPlanningServiceDetailChapterExamBinding
import ir.talneto.gajino.model.data.entity.planning.ExamDetailByChapterResult
import ir.talneto.gajino.util.CommonUtils
import saman.zamani.persiandate.PersianDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The exams taken on one chapter, a Persian month at a time: a bar of the result of each exam and
 * the list of exams, each opening its answer sheet. Starts at the month of the given exam date.
 */
class PlanningServiceDetailChapterExamFragment : Fragment() {

    /**
     * Assigned in onCreateView and onViewCreated respectively, and used only from then on.
     */
    private lateinit var binding: FragmentPlanningServiceDetailChapterExamBinding
    private lateinit var viewModel: PlanningServiceDetailChapterExamViewModel

    private var chapterTitle: String = ""
    private var chapterId: Int = 0

    /** The shown Persian month, 1-based. */
    private var year = 0
    private var month = 0

    /**
     * Same pattern the view model documents for its dates. Locale.ENGLISH keeps the digits Western
     * whatever the device language is, and the default time zone applies.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        chapterTitle = args.getString(CHAPTER_TITLE) ?: ""
        chapterId = args.getInt(CHAPTER_ID)
        // A saved month takes priority over the argument, so after recreation the screen returns
        // to the month the user moved to rather than the exam's month.
        val startMonth = savedInstanceState?.getIntArray(SHOWN_MONTH)
            ?: jalaliMonthOf(args.getString(EXAM_DATE))
        // Index 0 holds the year and index 1 the month, as written by onSaveInstanceState and
        // jalaliMonthOf.
        year = startMonth[0]
        month = startMonth[1]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_planning_service_detail_chapter_exam,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so the view model and its last result outlive a recreated view.
        viewModel = ViewModelProvider(this)[PlanningServiceDetailChapterExamViewModel::class.java]
        binding.lifecycleOwner = viewLifecycleOwner
        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceDetailChapterExamFragment",
            PlanningServiceDetailChapterExamFragment::class.java
        )

        // Both lookups tolerate a missing view; if the layout has no toolbar title or close icon,
        // that step is skipped.
        view.findViewById<AppCompatTextView?>(R.id.tool_bar_title_text_view)?.text = chapterTitle
        view.findViewById<AppCompatImageView?>(R.id.img_close)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.nextMonth.setOnClickListener { moveMonth(1) }
        binding.previousMonth.setOnClickListener { moveMonth(-1) }

        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // does not add a second one. A new observer receives the latest value at once.
        viewModel.examDetails.observe(viewLifecycleOwner) { showExams(it) }
        // Runs after the observer is attached, so every new view issues a fresh request for the
        // shown month.
        loadMonth()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putIntArray(SHOWN_MONTH, intArrayOf(year, month))
    }

    /**
     * Steps are only +1 or -1, so a single wrap is enough: month 12 plus 1 becomes month 1 of the
     * next year, and month 1 minus 1 becomes month 12 of the previous year.
     */
    private fun moveMonth(step: Int) {
        month += step
        if (month > 12) {
            month = 1
            year++
        } else if (month < 1) {
            month = 12
            year--
        }
        loadMonth()
    }

    private fun loadMonth() {
        // month must stay between 1 and 12 to index MONTH_NAMES; moveMonth and the converter keep
        // it there.
        binding.monthNameTxt.text = "${MONTH_NAMES[month - 1]} $year"
        val from = gregorianCalendarOf(year, month, 1)
        // The end point is the first day of the next Persian month, and for month 12 that is month
        // 1 of the next year. For 1402/12 the range therefore starts at 00:00:00 on 1402/12/01 and
        // ends one second before 1403/01/01.
        val to = if (month == 12) gregorianCalendarOf(year + 1, 1, 1) else gregorianCalendarOf(year, month + 1, 1)
        // Moves back to 23:59:59 of the month's last day. The format has no milliseconds, so the
        // milliseconds left over from getInstance never appear.
        to.add(Calendar.SECOND, -1)
        viewModel.getExamDetailByChapter(chapterId, sdf.format(from.time), sdf.format(to.time))
    }

    private fun showExams(exams: List<ExamDetailByChapterResult>?) {
        // A failed request (null) and a month without exams (empty) both show only the no-exam
        // image.
        if (exams.isNullOrEmpty()) {
            binding.noExamImg.visibility = View.VISIBLE
            binding.barChart.visibility = View.GONE
            binding.examDetailRecycler.visibility = View.GONE
            return
        }
        binding.noExamImg.visibility = View.GONE
        binding.barChart.visibility = View.VISIBLE
        binding.examDetailRecycler.visibility = View.VISIBLE

        val bars = ArrayList<Pair<String, Float>>()
        // Bars follow the list order, so bar i and row i refer to the same exam. That is why the
        // two callbacks below pass positions straight to each other.
        exams.forEach { bars.add(Pair(dayLabelOf(it.createDate), it.examTotalPercentage.toFloat())) }
        binding.barChart.setItems(bars)

        val adapter = PlanningExamDetailRecyclerAdapter(requireContext(), exams, chapterId)
        adapter.onSelectItem = { binding.barChart.setCurrentPercent(it) }
        binding.barChart.onPercentSelect = { position ->
            adapter.selected(position)
            binding.examDetailRecycler.scrollToPosition(position)
        }
        binding.examDetailRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.examDetailRecycler.adapter = adapter
    }

    /** "d/m" of a server date "MM-dd-yyyy …" (the order PlanningExamDetailRecyclerAdapter reads). */
    private fun dayLabelOf(createDate: String): String {
        val date = createDate.split(' ')[0].split('-')
        // When the date part has fewer than three pieces, the raw server string is used as the
        // label.
        if (date.size < 3) return createDate
        val jalali = PersianDate().gregorian_to_jalali(date[2].toInt(), date[0].toInt(), date[1].toInt())
        return "${jalali[2]}/${jalali[1]}"
    }

    /** The Persian year and month of a "yyyy-MM-dd…" date, or of today. */
    private fun jalaliMonthOf(examDate: String?): IntArray {
        // Today is the fallback when examDate is null or is not three numeric parts.
        // Calendar.MONTH is 0-based, hence the +1.
        val calendar = Calendar.getInstance()
        var y = calendar[Calendar.YEAR]
        var m = calendar[Calendar.MONTH] + 1
        var d = calendar[Calendar.DAY_OF_MONTH]
        // Splitting on 'T' or a space keeps the date of "2024-03-21T10:00:00" or "2024-03-21
        // 10:00:00". The pieces are read year first, unlike the month-first order in dayLabelOf.
        val parts = examDate?.split('T', ' ')?.get(0)?.split('-')
        if (parts != null && parts.size >= 3 && parts.all { it.toIntOrNull() != null }) {
            y = parts[0].toInt()
            m = parts[1].toInt()
            d = parts[2].toInt()
        }
        val jalali = PersianDate().gregorian_to_jalali(y, m, d)
        return intArrayOf(jalali[0], jalali[1])
    }

    private fun gregorianCalendarOf(jy: Int, jm: Int, jd: Int): Calendar {
        // The converter works with 1-based months and Calendar.set with 0-based ones, hence g[1] -
        // 1. The time is set to local midnight.
        val g = PersianDate().jalali_to_gregorian(jy, jm, jd)
        val calendar = Calendar.getInstance()
        calendar.set(g[0], g[1] - 1, g[2], 0, 0, 0)
        return calendar
    }

    companion object {
        private const val CHAPTER_TITLE = "CHAPTER_TITLE"
        private const val CHAPTER_ID = "CHAPTER_ID"
        private const val EXAM_DATE = "EXAM_DATE"
        private const val SHOWN_MONTH = "SHOWN_MONTH"

        /**
         * Twelve names, indexed by month - 1.
         */
        private val MONTH_NAMES = arrayOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )

        @JvmStatic
        fun newInstance(chapterTitle: String, chapterId: Int, examDate: String) =
            PlanningServiceDetailChapterExamFragment().apply {
                // The chapter and exam date go into arguments, so a recreated fragment gets them
                // back in onCreate.
                arguments = Bundle().apply {
                    putString(CHAPTER_TITLE, chapterTitle)
                    putInt(CHAPTER_ID, chapterId)
                    putString(EXAM_DATE, examDate)
                }
            }
    }
}
