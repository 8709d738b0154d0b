/*
 * A data-bound result tab. onCreateView inflates the binding, takes BasicResultViewModel from
 * ViewModelProvider, gives it the exam from the arguments, and binds both the fragment and the
 * model to the layout. onViewCreated observes the model's reports and installs a new
 * ReportsAdapter for each value. It requests reports only for a done exam whose list holds no
 * value yet, so a recreated view reuses results already loaded. Each row shows a book title, its
 * three counts and a pie chart of the same counts.
 */
package ir.talneto.gajino.ui.onlineexam.results.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentBasicResultBinding
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.data.entity.onlineexam.BasicResultBookReport
import ir.talneto.gajino.widget.CustomPieChart

/**
 * The basic result tab of an online exam (layout fragment_basic_result). The binding shows the
 * result list for a done exam and otherwise an empty state saying the exam was not taken or not
 * done. A done exam's list has one chart per book: correct, wrong and unanswered answers.
 */
class BasicResultFragment : Fragment() {

    private lateinit var binding: FragmentBasicResultBinding
    private lateinit var viewModel: BasicResultViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_basic_result, container, false)
        // Scoped to this fragment, so loaded reports outlive a view being rebuilt, for example on
        // rotation.
        viewModel = ViewModelProvider(this).get(BasicResultViewModel::class.java)
        // Set again from the arguments each time the view is created.
        viewModel.exam = arguments?.getParcelable<Exam>(ARG_EXAM)
        binding.setFragment(this)
        binding.setViewModel(viewModel)
        // Needed so LiveData used in the layout updates the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.rvPrimaryWorkbook.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.reports.observe(viewLifecycleOwner) { reports ->
            if (reports == null) Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            binding.rvPrimaryWorkbook.adapter = ReportsAdapter(reports.orEmpty())
        }
        // After a failure the value is null again, so a recreated view retries the request; a
        // loaded list is reused.
        if (viewModel.exam?.isDone == true && viewModel.reports.value == null) viewModel.loadReports()
    }

    /**
     * Holds a fixed list; the fragment swaps in a new adapter instead of changing this one.
     */
    private class ReportsAdapter(private val reports: List<BasicResultBookReport>) : RecyclerView.Adapter<ReportsAdapter.Holder>() {
        override fun getItemCount() = reports.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_lesson_report_chart, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(reports[position])

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(report: BasicResultBookReport) {
                val context = itemView.context
                itemView.findViewById<TextView>(R.id.title).text = report.title
                // Each line is the label, a space, then the count.
                itemView.findViewById<TextView>(R.id.correct).text = "${context.getString(R.string.you_got_right)} ${report.correctCount}"
                itemView.findViewById<TextView>(R.id.wrong).text = "${context.getString(R.string.you_got_mistake)} ${report.wrongCount}"
                itemView.findViewById<TextView>(R.id.not_answered).text = "${context.getString(R.string.you_did_not_answer)} ${report.unansweredCount}"
                // Values and colors pair by position: correct in green, wrong in red, unanswered
                // in gray. For example, counts 6, 3 and 1 draw three slices of 60, 30 and 10
                // percent.
                itemView.findViewById<CustomPieChart>(R.id.chart).setValues(
                    intArrayOf(report.correctCount, report.wrongCount, report.unansweredCount),
                    intArrayOf(
                        ContextCompat.getColor(context, R.color.greenAnswer),
                        ContextCompat.getColor(context, R.color.redAnswer),
                        ContextCompat.getColor(context, R.color.gray_4)
                    )
                )
            }
        }
    }

    companion object {
        private const val ARG_EXAM = "exam"

        @JvmStatic
        fun newInstance(exam: Exam) = BasicResultFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_EXAM, exam) }
        }
    }
}
