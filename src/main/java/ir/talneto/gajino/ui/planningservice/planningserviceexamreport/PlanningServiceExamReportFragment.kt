/*
 * Shows the exam report for one planning setting in two tabs: an answer sheet and a chart summary.
 * onCreateView reads the setting id, the optional chapter id and the last chosen tab.
 * onViewCreated requests the answer sheet and registers the observers. When the answer sheet
 * arrives, it is narrowed to the chapter if one was given, turned into a Quiz for the answer sheet
 * page, and used to fill the title and date. The saved tab is then selected. Choosing the report
 * tab requests chart rows, whose observer sums the answer counts, draws the chart and shows a
 * weighted score.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceexamreport

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.databinding.FragmentPlanningServiceExamReportBinding
import ir.talneto.gajino.model.data.dto.Quiz
import ir.talneto.gajino.model.data.dto.QuizReport
import ir.talneto.gajino.model.data.entity.planning.Answer
import ir.talneto.gajino.model.data.entity.planning.ExamAnswerSheetResult
import ir.talneto.gajino.model.data.entity.planning.ExamResultChart
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.quiz.LessonReportFragment
import ir.talneto.gajino.ui.quiz.QuizFragment
import ir.talneto.gajino.ui.videoservice.PagerAdapter
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.PersianCalendar

class PlanningServiceExamReportFragment : Fragment() {

    /**
     * Index of the tab to select once the answer sheet has loaded: 0 is the answer sheet and 1 is
     * the report. It is loaded from SettingHelper in onCreateView.
     */
    var currentTab: Int = 0
    /**
     * Stays null unless the SETTING_ID argument exists. It is dereferenced with !! in
     * onViewCreated and getDataForChart, so both factory methods supply it.
     */
    private var settingId: Long? = null
    /**
     * When null, both observers use every row they receive. Otherwise they keep only the rows
     * whose chapterId matches.
     */
    private var chapterId: Int? = null
    private lateinit var binding: FragmentPlanningServiceExamReportBinding
    lateinit var viewModel: PlanningServiceExamReportViewModel
    /**
     * Builds a Quiz from the result rows. Each row becomes one Question, numbered from 1 in list
     * order. Its options are numbered from 1 within that question, and these positions are used as
     * answer ids in place of any ids from the source. For example, options marked [false, true,
     * false, false] with the user's mark on the third give answerId 2 and selectedAnswerId 3.
     */
    private fun convertResultToQuizModel(examAnswerSheetResults: ArrayList<ExamAnswerSheetResult>) {
        val quiz = Quiz()
        quiz.answers = arrayListOf()
        quiz.questions = arrayListOf()
        // With an empty list there is no first row, so the fragment's own settingId is used.
        quiz.settingId = examAnswerSheetResults.firstOrNull()?.settingId ?: settingId!!

        var questionNumber = 0
        for (res: ExamAnswerSheetResult in examAnswerSheetResults) {
            questionNumber++
            val question = ir.talneto.gajino.model.data.dto.Question()
            question.answers = arrayListOf()
            // 0 means unanswered and is kept when no option has userAnswerForQuestion == 1.
            question.selectedAnswerId = 0L
            question.questionNumber = questionNumber
            question.questionId = res.questionId
            question.bookName = res.bookTitle
            question.chapterTitle = res.chapterTitle
            question.question = res.questionText
            question.answerText = res.answerText
            question.isLtr = res.isLtr

            // Restarted for each question so that ids are positions within that question.
            var answerNumber = 0

            for (ans: Answer in res.ans) {
                answerNumber++
                val newAns = ir.talneto.gajino.model.data.dto.Answer()
                newAns.questionId = ans.questionId
                newAns.answers = ans.questionAnswerText
                newAns.answerIsTrue = ans.isTrue
                newAns.answerId = answerNumber.toLong()

                question.answers.add(newAns)
                // Every option is also added to the quiz-wide flat list, in question order.
                quiz.answers.add(newAns)

                // If more than one option is marked true, the last one sets answerId.
                if (ans.isTrue) {
                    question.answerId = answerNumber.toLong()
                }
                if (ans.userAnswerForQuestion == 1) {
                    question.selectedAnswerId = answerNumber.toLong()
                }
            }
            quiz.questions.add(question)
        }

        // The pager and tabs are rebuilt each time an answer sheet is delivered.
        setTabsAndViewPager(quiz)
    }
    /**
     * Requests chart rows for the setting. The result is handled by the examResultChart observer,
     * not returned here. Both selecting and reselecting the report tab call this.
     */
    private fun getDataForChart(){
        viewModel.getExamResultByChapterAndSetting(settingId!!.toInt())

    }

    private fun setObservers() {
        viewModel.examAnswerSheet.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            binding.examInfoLayout.visibility = View.VISIBLE
            var answer = arrayListOf<ExamAnswerSheetResult>()
            // Rows from other chapters are dropped only when a chapter was passed in.
            if (chapterId!=null) {
                for (a in it){
                    if (a.chapterId ==chapterId)
                        answer.add(a)
                }
            }
            else
                answer = it

            // This must run before the tab selection below, because it creates the report tab at
            // index 1 that currentTab may point to.
            convertResultToQuizModel(answer)
            answer.firstOrNull()?.let { ex ->
                binding.examTitleTxt.text = ex.bookTitle+" "

                // Takes the text before the first space and splits it on '-'. Field 2, field 0
                // minus one, and field 1 are passed to the converter. A field that is not numeric
                // throws NumberFormatException.
                val dateTimeSplit = ex.createDate.split(' ')[0].split('-')
                val convertedDate = PersianCalendar.gregorianToJalali(dateTimeSplit[2].toInt(),dateTimeSplit[0].toInt()-1,dateTimeSplit[1].toInt())
                // 1 is added to the second value of the result before it is shown.
                binding.examDateTxt.text = "${convertedDate[0].toString()}/${convertedDate[1]+1}/${convertedDate[2]}"
            }





            // The listener treats reselection like selection, so even an already selected tab 0
            // gets its visibility applied and saved.
            val tab = binding.tabLayoutService.getTabAt(currentTab)
            tab!!.select()
        }
        viewModel.examResultChart.observe(viewLifecycleOwner) {
            var examResultChart = arrayListOf<ExamResultChart>()
            if (chapterId!=null) {
                for (o in it) {
                    if (o.chapterId==chapterId)
                        examResultChart.add(o)
                }
            }
            else
                examResultChart = it
            // Totals across all kept rows. An empty list gives zero for all three counts.
            var trueAnswersCount = 0
            for (item in examResultChart) {
                trueAnswersCount += item.trueAnswerCount
            }

            var falseAnswersCount = 0
            for (item in examResultChart) {
                falseAnswersCount += item.falseAnswerCount
            }

            var noAnswerQuestionsCount = 0
            for (item in examResultChart) {
                noAnswerQuestionsCount += item.noAnswerCount
            }

            val adapter = PlanningChapterReportRecyclerAdapter(examResultChart)
            val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            binding.chapterResultRecycler.adapter = adapter
            binding.chapterResultRecycler.layoutManager = manager

            val chart = binding.chart

            chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Runs after layout, once the chart has a measured width. The centre text is made a
            // square a quarter of that width, so an 800 px chart gives a 200 by 200 text box.
            chart.post {
                if (chart.width > 0) {
                    val layoutParams = binding.chartText.layoutParams
                    val newHeight = (chart.width * .25f).toInt()
                    val newWidth = (chart.width * .25f).toInt()
                    layoutParams.height = newHeight
                    layoutParams.width = newWidth

                    binding.chartText.layoutParams = layoutParams
                }
            }

            val totalCount = trueAnswersCount + falseAnswersCount + noAnswerQuestionsCount
            val colors = intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.greenAnswer), // Color for true answers
                ContextCompat.getColor(requireContext(), R.color.redAnswer), // Color for false answers
                ContextCompat.getColor(requireContext(), R.color.gray_4)  // Color for no answer
            )
            // Slice order is right, wrong, then unanswered, and it matches the order of the colors
            // array.
            val values = intArrayOf(trueAnswersCount, falseAnswersCount, noAnswerQuestionsCount)



            chart.setValues(values,colors)

            // Each right answer scores +3 and each wrong answer -1, divided by the best possible
            // score of 3 per question, then truncated toward zero. For example, 6 right, 3 wrong
            // and 1 blank give (18 − 3) / 30 × 100 = 50. With no questions the division gives NaN,
            // and toInt turns that into 0.
            val percentTrue = (((3 * trueAnswersCount) - (falseAnswersCount * 1)) / (3 * totalCount.toFloat()) * 100).toInt()

            // The minus sign is added separately in front of the absolute value, followed by the
            // Arabic-script percent sign.
            binding.chartText.text = "${if (percentTrue<0) "-" else ""}${kotlin.math.abs(percentTrue)}٪"

            // Positive scores are green, negative scores red, and zero uses cadet.
            if (percentTrue > 0) {
                binding.chartText.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.greenAnswer, null)
                )
            } else if (percentTrue < 0) {
                binding.chartText.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.redAnswer, null)
                )
            } else {
                binding.chartText.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.cadet, null)
                )
            }
            val animator = ValueAnimator.ofInt(1000)
            animator.interpolator = AccelerateDecelerateInterpolator()

            animator.addUpdateListener { animation ->
                val progress = animation.animatedValue as Int
                val animatedTrueValue = (trueAnswersCount * progress) / 1000
                val animatedFalseValue = (falseAnswersCount * progress) / 1000
                val animatedNoAnswerValue = totalCount - animatedTrueValue - animatedFalseValue

                chart.setValues(
                    intArrayOf(animatedTrueValue, animatedFalseValue, animatedNoAnswerValue),
                    colors
                )
            }

            animator.duration = 5000
        }

    }

    /**
     * The pager holds a single page, the QuizFragment answer sheet. The report tab is added by
     * hand and has no page behind it. Selecting it hides the pager and shows the chart layout
     * instead of swiping.
     */
    private fun setTabsAndViewPager(quiz: Quiz) {
        binding.viewPagerAnswerSheet.offscreenPageLimit = 2
        binding.viewPagerAnswerSheet.clipToPadding = false


        val adapter = PagerAdapter(childFragmentManager)
        binding.viewPagerAnswerSheet.adapter = adapter
        val titles: MutableList<String> = mutableListOf(
            getString(R.string.test_answer_sheet),
        )


        for (t in titles) {
            adapter.getTitle(t)
        }

        adapter.addFragment(QuizFragment.newAnswerSheetInstance(quiz))

        adapter.notifyDataSetChanged()

        // setupWithViewPager recreates the tabs from the adapter, so the extra report tab has to
        // be added after this call.
        binding.tabLayoutService.setupWithViewPager(binding.viewPagerAnswerSheet)

        binding.tabLayoutService.addTab(
            binding.tabLayoutService.newTab().setText(getString(R.string.test_report)) ,1)
        // The TabLayout's first child is the strip that holds the tab views. The margins are raw
        // pixels, not dp.
        for (i in 0 until binding.tabLayoutService.tabCount) {
            val tab = (binding.tabLayoutService.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(15, 15, 15, 0)
            tab.requestLayout()
        }
        binding.viewPagerAnswerSheet.visibility = View.VISIBLE
        binding.chartTabLayout.visibility = View.GONE
        requireView().findViewById<TabLayout>(R.id.tabLayout_service)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (tab.position == 0) {
                        binding.viewPagerAnswerSheet.visibility = View.VISIBLE
                        binding.chartTabLayout.visibility = View.GONE
                        // Saving the tab lets the next opening of the report restore it through
                        // currentTab.
                        SettingHelper.putInt(
                            App.getInstance().applicationContext,
                            SettingHelper.SELECTED_TAB_PLANNING_REPORT, 0
                        )
                    } else if (tab.position == 1) {
                        binding.viewPagerAnswerSheet.visibility = View.GONE
                        binding.chartTabLayout.visibility = View.VISIBLE
                        // Chart data is fetched again on every selection of this tab.
                        getDataForChart()
                        SettingHelper.putInt(
                            App.getInstance().applicationContext,
                            SettingHelper.SELECTED_TAB_PLANNING_REPORT, 1
                        )
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                // Repeats the selection logic, so tapping the current tab again refreshes the
                // chart or restores visibility.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    if (tab.position == 0) {
                        binding.viewPagerAnswerSheet.visibility = View.VISIBLE
                        binding.chartTabLayout.visibility = View.GONE
                        SettingHelper.putInt(
                            App.getInstance().applicationContext,
                            SettingHelper.SELECTED_TAB_PLANNING_REPORT, 0
                        )
                    } else if (tab.position == 1) {
                        binding.viewPagerAnswerSheet.visibility = View.GONE
                        binding.chartTabLayout.visibility = View.VISIBLE
                        getDataForChart()
                        SettingHelper.putInt(
                            App.getInstance().applicationContext,
                            SettingHelper.SELECTED_TAB_PLANNING_REPORT, 1
                        )
                    }

                }

            })
    }

    private class PagerItemAdapter(fm: FragmentManager?, val quiz: Quiz) :
        FragmentStatePagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            val quizReport = QuizReport(quiz)
            return LessonReportFragment.newInstance(
                quizReport.bookReports[position],
                quizReport.chapterReports[position]
            )
        }

        override fun getCount(): Int {
            val quizReport = QuizReport(quiz)
            return quizReport.bookReports.size
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The value is read only when the key is present, because getLong would return 0 for a
        // missing key.
        if (requireArguments().getSerializable("SETTING_ID") != null) {
            settingId = requireArguments().getLong("SETTING_ID")
        }
        if (requireArguments().getSerializable("CHAPTER_ID") != null) {
            chapterId = requireArguments().getInt("CHAPTER_ID")
        }
        // Defaults to the answer sheet tab when nothing has been saved.
        currentTab = SettingHelper.getInt(context, SettingHelper.SELECTED_TAB_PLANNING_REPORT, 0)
        binding = (DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_planning_service_exam_report,
            container,
            false
        ))




        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so its data is separate from other screens.
        viewModel =
            ViewModelProvider(this)[PlanningServiceExamReportViewModel::class.java]

        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceExamReportFragment",
            PlanningServiceExamReportFragment::class.java
        )
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view)
            .text = getString(R.string.chart_and_answer_sheet)
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Must come after settingId has been read in onCreateView. The returned data is handled by
        // the observer registered next.
        viewModel.getExamAnswerSheetBySettingId(settingId!!.toInt())
        setObservers()



    }

    /**
     * Both factories store the setting id. The second also stores a chapter id, which turns on
     * chapter filtering in the observers.
     */
    companion object {
        @JvmStatic
        fun newInstance(settingId: Long) =
            PlanningServiceExamReportFragment().apply {
                arguments = Bundle().apply {
                    putLong("SETTING_ID", settingId)
                }
            }
        @JvmStatic
        fun newInstance(settingId: Long,chapterId:Int) =
            PlanningServiceExamReportFragment().apply {
                arguments = Bundle().apply {
                    putLong("SETTING_ID", settingId)
                    putInt("CHAPTER_ID", chapterId)
                }
            }
    }

}
