package ir.talneto.gajino.ui.onlineexam.results.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentBasicResultBinding
import ir.talneto.gajino.model.data.dto.Exam

/**
 * The basic result tab of an online exam (layout fragment_basic_result). The binding shows the
 * result list for a done exam and otherwise an empty state saying the exam was not taken or not
 * done. model/remote has no endpoint for per-book basic results, so the list has no rows to show.
 */
class BasicResultFragment : Fragment() {

    private lateinit var binding: FragmentBasicResultBinding
    private lateinit var viewModel: BasicResultViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_basic_result, container, false)
        viewModel = ViewModelProvider(this).get(BasicResultViewModel::class.java)
        viewModel.exam = arguments?.getParcelable<Exam>(ARG_EXAM)
        binding.setFragment(this)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        binding.rvPrimaryWorkbook.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    companion object {
        private const val ARG_EXAM = "exam"

        @JvmStatic
        fun newInstance(exam: Exam) = BasicResultFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_EXAM, exam) }
        }
    }
}
