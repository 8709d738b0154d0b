/*
 * Shows one exam's details and its budgeting list, one row per line of text fetched for that exam.
 * A factory method puts the exam (and optionally a budgeting-only flag) into the arguments, and
 * onCreate reads them back. onCreateView binds the layout to a fragment-scoped view model.
 * onViewCreated fills the texts, observes the view model's LiveData and then starts the fetch,
 * whose result builds the list.
 */
package ir.talneto.gajino.ui.onlineexam.detailandbudget

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.MainActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentExamDetailAndBudgetBinding
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.onlineexam.budgeting.BudgetingRecyclerAdapter
import ir.talneto.gajino.util.CommonUtils

class ExamDetailAndBudgetFragment : BaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(exam: Exam): ExamDetailAndBudgetFragment =
            ExamDetailAndBudgetFragment().also { fragment ->
                Bundle().let { arguments ->
                    arguments.putParcelable("EXAM", exam)
                    fragment.arguments = arguments
                }
            }

        /**
         * Builds the same fragment as newInstance but also marks it budgeting-only, so the exam
         * title section is hidden.
         */
        fun newInstanceJustBudgeting(exam: Exam): ExamDetailAndBudgetFragment =
            ExamDetailAndBudgetFragment().also { fragment ->
                Bundle().let { arguments ->
                    arguments.putParcelable("EXAM", exam)
                    fragment.arguments = arguments
                    // Like the exam, this flag is stored in the arguments bundle.
                    arguments.putBoolean("JUST_SHOW_BUDGETING", true)
                    // Setting the field here is overwritten by onCreate, which rereads the flag
                    // from the arguments; keeping the flag in the bundle is what lets it survive
                    // recreation.
                    fragment.justShowBudgeting = true
                }
            }
    }

    lateinit var exam: Exam
    lateinit var viewModel: ExamDetailAndBudgetViewModel
    var justShowBudgeting = false
    lateinit var binding: FragmentExamDetailAndBudgetBinding

    /**
     * Each newline-separated line becomes one row, so "a\nb" gives two rows; a trailing newline
     * adds an empty last row.
     */
    private fun initRv(budgeting: String) {
        binding.rvBudgeting.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvBudgeting.adapter = BudgetingRecyclerAdapter(context, budgeting.split("\n").toTypedArray())
    }

    private fun setTexts(exam: Exam) {
        binding.txtExamTitle.text = exam.name
        binding.txtExamDate.text = "${getString(R.string.exam_date)} ${exam.formattedHappeningFromDate}"
        binding.txtExamStartTime.text = "${getString(R.string.exam_start_time)} ${exam.happeningFromTime}"
        binding.txtExamEndTime.text = "${getString(R.string.exam_end_time)} ${exam.happeningToTime}"
        binding.txtPublicQuestionCount.text = "${getString(R.string.exam_general_question_count)} ${exam.generalQuestionCountStrnig}"
        binding.txtTechnicalQuestionCount.text = "${getString(R.string.exam_pro_question_count)} ${exam.specificQuestionCountString}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FRAGMENT_ID = MainActivity.ID_VIDEOS
        arguments?.let {
            // A missing "EXAM" entry makes this cast throw, and with no arguments at all exam
            // stays uninitialized, so setTexts in onViewCreated fails; create the fragment only
            // through the factory methods.
            exam = it.getParcelable<Parcelable>("EXAM") as Exam
            justShowBudgeting = it.getBoolean("JUST_SHOW_BUDGETING", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_exam_detail_and_budget, container, false)
        // The view model is scoped to this fragment, so it survives configuration changes, and the
        // last posted budgeting text is delivered again to the new view.
        viewModel = ViewModelProvider(this).get(ExamDetailAndBudgetViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        binding.fragment = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CommonUtils.setCurrentAnalyticsScreen("Exam Detail and Budget Fragment", ExamDetailAndBudgetFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar views are looked up by id on the root view rather than through the binding.
        requireView().findViewById<TextView>(R.id.tool_bar_title_text_view).text = getString(R.string.exam_detail_and_budget_title)
        requireView().findViewById<AppCompatImageView>(R.id.add_image_view).setOnClickListener {
            requireActivity().onBackPressed()
        }
        if (justShowBudgeting) binding.linearExamTitle.visibility = View.GONE
        // The observer is tied to the view lifecycle, so it is dropped in onDestroyView. It is
        // registered before the fetch below starts, so the result is caught.
        viewModel.mMutableLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { budgeting ->
            if (TextUtils.isEmpty(budgeting)) {
                binding.progressLayout.setStatus(1)
            } else {
                binding.progressLayout.setStatus(1)
                initRv(budgeting)
            }
        })
        setTexts(exam)
        viewModel.getBudgetingByExamId(exam.id)
    }
}
