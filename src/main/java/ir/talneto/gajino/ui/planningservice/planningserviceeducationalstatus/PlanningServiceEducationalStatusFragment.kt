/*
 * Builds a study-status screen with three parts: a horizontal list of desk books, a summary card
 * for the last exam, and the selected book's per-chapter results. The chapter results appear
 * either as a bar chart or as a percentage list, and two tabs choose which one shows.
 * onViewCreated gets the view model, restores any saved book, starts the book and last-exam loads,
 * then registers observers, builds the tabs and wires the report click. When books arrive,
 * setBooks picks one and requests its chapter percentages. The result is kept in
 * examChapterPercentList, which the chart, the percentage adapter and the tab listener all read.
 * Tapping a chapter passes selectedBookId to the view model's setQuery, and showLastState later
 * reads the view model's selectedBookId to reopen that book on the percentage tab.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.MainActivity

import com.google.android.material.tabs.TabLayout

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentPlanningServiceEducationalStatusBinding
import ir.talneto.gajino.model.data.dto.Book
import ir.talneto.gajino.model.data.entity.planning.ExamChapterPercentResult
import ir.talneto.gajino.model.data.entity.planning.LastExamResult
import ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.PlanningServiceDetailChapterExamFragment
import ir.talneto.gajino.ui.planningservice.planningserviceexamreport.PlanningServiceExamReportFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.PersianCalendar

class PlanningServiceEducationalStatusFragment : Fragment() {

    private lateinit var binding: FragmentPlanningServiceEducationalStatusBinding
    private lateinit var viewModel: PlanningServiceEducationalStatusViewModel
    /**
     * Index of the tab to select when setTabs builds them: 0 is the chart and 1 is the percentage
     * list. showLastState sets it to 1.
     */
    private var currentTab: Int = 0
    /**
     * A value of 0 means no book was restored, so setBooks falls back to index 0. Otherwise it is
     * compared with Book.id after widening to Long.
     */
    private var selectedBookId = 0
    /**
     * Replaced on every examChapterPercent emission. The tab listeners switch layouts only while
     * its size is non-zero.
     */
    private var examChapterPercentList = arrayListOf<ExamChapterPercentResult>()
    /**
     * Assigned in setBooks and on each book tap. It is passed into every new percentage adapter.
     */
    private lateinit var selectedBookName: String
    private lateinit var bookAdapter: PlanningLessonSelectableAdapter
    private lateinit var overallPercentageAdapter: PlanningEducationStatusOverallPercentageAdapter
    /**
     * Set only when lastExamResult emits a non-null value. The report click in onClicks reads its
     * settingId.
     */
    private lateinit var lastExamResultSummary: LastExamResult

    /**
     * The casts to MainActivity assume the host activity is MainActivity; any other host throws
     * ClassCastException.
     */
    private fun onClicks() {
        binding.showDetailLastExam.setOnClickListener {
            (context as MainActivity).pushFullFragment(
                PlanningServiceExamReportFragment.newInstance(lastExamResultSummary.settingId),
                PlanningServiceExamReportFragment::class.java.simpleName
            )
        }
    }

    /**
     * The saved id must be in the list, because first throws NoSuchElementException otherwise.
     * Example: ids [5, 9, 12] with selectedBookId 9 give index 1, so book 9 is flagged selected
     * and its chapter percentages are requested.
     */
    private fun setBooks(books: List<Book>) {
        var selectedBookIndex = 0
        if (selectedBookId != 0) {
            val selectedBook = books.first { it.id == selectedBookId.toLong() }
            selectedBookIndex = books.indexOf(selectedBook)
        }
        books[selectedBookIndex].selected = true
        //get exam chapter percent
        viewModel.getExamChapterPercentForChart(books[selectedBookIndex].id)
        selectedBookName = books[selectedBookIndex].title
        // A tap hides every result view and shows the data spinner until the examChapterPercent
        // observer answers. It also records the book so a later chapter tap saves the right id.
        bookAdapter = PlanningLessonSelectableAdapter(
            onCheckedChange = { _, _ -> },
            onItemClick = { selectedBook, _ ->
                binding.dataProgressBar.visibility = View.VISIBLE
                binding.noExamImg.visibility = View.GONE
                binding.overallPercentageLayout.visibility = View.GONE
                binding.chartLayout.visibility = View.GONE
                binding.noExamImg.visibility = View.GONE
                //get exam chapter percent
                viewModel.getExamChapterPercentForChart(selectedBook.id)
                selectedBookName = selectedBook.title
                selectedBookId = selectedBook.id.toInt()
            }
        )
        binding.booksRecyclerView.apply {
            adapter = bookAdapter
            layoutManager = LinearLayoutManager(
                this@PlanningServiceEducationalStatusFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            isNestedScrollingEnabled = false
        }

        // lastSelectedPosition is set before submitList so the restored book is highlighted from
        // the first bind. Scrolling brings it into view in the horizontal list.
        bookAdapter.apply {
            lastSelectedPosition = selectedBookIndex
            binding.booksRecyclerView.layoutManager!!.scrollToPosition(selectedBookIndex)
            submitList(books)
        }

    }


    /**
     * Each chapter becomes a pair of chapterSummery and percentage for the bar chart. Only the
     * layout matching the current tab is then made visible; the other keeps whatever visibility it
     * had.
     */
    private fun setDataForChart() {
        val chartData = arrayListOf<Pair<String, Float>>()
        examChapterPercentList.forEach {
            chartData.add(Pair(it.chapterSummery, it.percentage.toFloat()))
        }
        binding.barChart.setItems(chartData)

        requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility = View.GONE

        if (requireView().findViewById<TabLayout>(R.id.tabLayout_service).selectedTabPosition == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                View.VISIBLE
        }

    }

    /**
     * Each observer is tied to viewLifecycleOwner, so callbacks stop when the view is destroyed.
     * The LiveData replays its latest value when the view reaches the started state again.
     */
    @SuppressLint("")
    private fun setObservers() {
        viewModel.books.observe(viewLifecycleOwner) {
            // Null or empty book lists are ignored, so the initial progress bar stays visible in
            // that case.
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.booksRecyclerView).visibility =
                    View.VISIBLE
                setBooks(it)
            }
        }

        viewModel.lastExamResult.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.lastExamLayout.visibility = View.VISIBLE
                lastExamResultSummary = it
                binding.lastExamNameTxt.apply {
                    text = "${it.bookTitle}"
                }
                // Takes the text before the first space and splits it on '-' into year, month and
                // day. The month goes in zero-based, for example 1 becomes 0, and the returned
                // Jalali month is shifted back by one for display.
                val splittedDate = it.examDate.split(*charArrayOf(' '))[0].split(*charArrayOf('-'))
                val jalaliDate = PersianCalendar.gregorianToJalali(
                    splittedDate[0].toInt(),
                    splittedDate[1].toInt().minus(1),
                    splittedDate[2].toInt()
                )
                binding.lastExamDateTxt.apply {
                    text = "${jalaliDate[0]}/${jalaliDate[1].plus(1)}/${jalaliDate[2]}"
                }
                binding.lastExamPercentTxt.apply {
                    text = "${it.percentage}%"
                }

                binding.rightAnswerTxt.apply {
                    text = getString(R.string.x_right, it.trueAnswerCount)
                }

                binding.mistakeAnswerTxt.apply {
                    text = getString(R.string.x_wrong, it.falseAnswerCount)
                }

                binding.noAnswerTxt.apply {
                    text = getString(R.string.x_not_answer, it.noAnswerCount)
                }
            } else {
                binding.lastExamLayout.visibility = View.GONE
            }
        }

        viewModel.examChapterPercent.observe(viewLifecycleOwner) {
            // The list is cleared first so that, after an empty result, the tab listeners see size
            // 0 and leave the no-exam image in place.
            examChapterPercentList = arrayListOf()
            if (it.isNotEmpty()) {
                requireView().findViewById<ProgressBar>(R.id.data_progress_bar).visibility =
                    View.GONE
                // This cast needs the emitted list to actually be an ArrayList; any other List
                // implementation throws ClassCastException.
                examChapterPercentList = it as ArrayList<ExamChapterPercentResult>
                setDataForChart()
                setOverallPercentages()
            } else {
                requireView().findViewById<ProgressBar>(R.id.data_progress_bar).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                    View.GONE
            }
        }

    }

    /**
     * A new adapter is built on every result, holding the current list and book name. Its
     * onShowDetail callback opens the chapter detail and passes selectedBookId to setQuery, so
     * showLastState can find the book on return.
     */
    private fun setOverallPercentages() {
        overallPercentageAdapter = PlanningEducationStatusOverallPercentageAdapter(
            requireContext(),
            examChapterPercentList,
            selectedBookName
        )
        overallPercentageAdapter.apply {
            onShowDetail = { chapterTitle, chapterId, examDate ->
                (this@PlanningServiceEducationalStatusFragment.context as MainActivity).pushFullFragment(
                    PlanningServiceDetailChapterExamFragment.newInstance(
                        chapterTitle,
                        chapterId.toInt(), examDate
                    ),
                    PlanningServiceDetailChapterExamFragment::class.java.simpleName
                )
                viewModel.setQuery(selectedBookId)
            }
        }
        binding.overallPercentageRecycler.apply {
            adapter = overallPercentageAdapter
            layoutManager = LinearLayoutManager(
                this@PlanningServiceEducationalStatusFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
        }


        requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility = View.GONE

        // Repeats the tab check in setDataForChart, so the visible layout stays the same whichever
        // of the two runs last.
        if (requireView().findViewById<TabLayout>(R.id.tabLayout_service).selectedTabPosition == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                View.VISIBLE
        }

    }

    /**
     * Adds the chart tab at position 0 and the percentage tab at position 1. The tab positions
     * tested elsewhere depend on this order.
     */
    private fun setTabs() {
        requireView().findViewById<TabLayout>(R.id.tabLayout_service).addTab(
            requireView().findViewById<TabLayout>(R.id.tabLayout_service).newTab()
                .setText(getString(R.string.general_diagram)), 0
        )
        requireView().findViewById<TabLayout>(R.id.tabLayout_service).addTab(
            requireView().findViewById<TabLayout>(R.id.tabLayout_service).newTab()
                .setText(getString(R.string.general_percentage)), 1
        )

        requireView().findViewById<TabLayout>(R.id.tabLayout_service).apply {
            for (i in 0 until this.tabCount) {
                // Child 0 of the TabLayout is taken as the strip holding the tab views. Its i-th
                // child gets margins of 15 raw pixels, not dp.
                val tab = requireView().findViewById<TabLayout>(R.id.tabLayout_service).getChildAt(0) as ViewGroup
                val tabChild = tab.getChildAt(i)
                val layoutParams: ViewGroup.MarginLayoutParams =
                    tabChild.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(15, 15, 15, 0)
                tabChild.requestLayout()
            }
            // The tab is selected before the listener below is added, so this initial selection
            // fires no callback. The first layout shown comes from the setters reading
            // selectedTabPosition.
            getTabAt(currentTab)!!.select()
        }


        requireView().findViewById<TabLayout>(R.id.tabLayout_service)
            .addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                // Layouts switch only when chapter data exists; otherwise the spinner or no-exam
                // image is left unchanged.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (tab.position == 0) {
                        if (examChapterPercentList.size != 0) {
                            requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility =
                                View.GONE
                        }
                    } else if (tab.position == 1) {
                        if (examChapterPercentList.size != 0) {
                            requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility =
                                View.GONE
                        }
                    }
                }

                // Re-applies the same visibility as onTabSelected, so tapping the current tab
                // restores a consistent state.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    if (tab.position == 0) {
                        if (examChapterPercentList.size != 0) {
                            requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility =
                                View.GONE
                        }
                    } else if (tab.position == 1) {
                        if (examChapterPercentList.size != 0) {
                            requireView().findViewById<ConstraintLayout>(R.id.chart_layout).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.overall_percentage_layout).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.no_exam_img).visibility =
                                View.GONE
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

            })
    }

    /**
     * Must run before setTabs reads currentTab and before books arrive in setBooks. A null value
     * leaves the chart tab and the first book as defaults.
     */
    private fun showLastState() {
        if (viewModel.selectedBookId.value != null) {
            currentTab = 1
            selectedBookId = viewModel.selectedBookId.value!!.toInt()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_planning_service_educational_status,
                container,
                false
            )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment. It survives while the fragment instance does,
        // for example on the back stack, which lets showLastState find the saved book.
        viewModel = ViewModelProvider(this)[PlanningServiceEducationalStatusViewModel::class.java]
        showLastState()

        CommonUtils.setCurrentAnalyticsScreen(
            "PlanningServiceEducationalStatusFragment",
            PlanningServiceEducationalStatusFragment::class.java
        )

        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text =
            getString(R.string.education_status)
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Loading starts before the observers exist, which is fine because LiveData delivers the
        // latest value once observed. Delivery waits until the view lifecycle starts, after
        // setTabs has created the tabs the observers read.
        viewModel.getDeskBooks()
        viewModel.getLastExamResultSummery()
        setObservers()
        setTabs()
        onClicks()

    }

}
