/*
 * Shows the final online-exam result for an Exam read from the arguments under examDto, and offers
 * a result button only when that exam is eligible. An ExamDetailViewModel holds the exam. Clicking
 * the button registers an observer on the view model's result security key and then requests the
 * key. A non-empty key is turned into the final-result URL, opened in a custom tab and then
 * cleared. A missing or ineligible exam gets a fixed message and no button.
 */
package ir.talneto.gajino.ui.onlineexam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FinalResultFragmentBinding
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.onlineexam.detail.ExamDetailViewModel
import ir.talneto.gajino.util.CommonUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class FinalOnlineExamResultFragment : BaseFragment() {
    private lateinit var binding: FinalResultFragmentBinding
    private lateinit var viewModel: ExamDetailViewModel
    private var exam: Exam? = null
    private var showBasicResult: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with data binding means views are reached through binding fields; binding is
        // lateinit and usable only after this line runs.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.final_result_fragment,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // obtain the view model and pass it the exam, put under "examDto" by ExamDetailFragment.newInstanceExam
        exam = arguments?.getParcelable("examDto")
        viewModel = ViewModelProvider(this).get(ExamDetailViewModel::class.java)
        viewModel.mExam = exam

        // Because && binds tighter than ||, the button stays only when the exam is present,
        // isRegistered is not false, and examStatus is 4 or 5. For example, status 3 hides the
        // button even for a registered exam.
        if (exam == null || exam!!.isRegistered == false || exam!!.examStatus != 4 && exam!!.examStatus != 5) {
            binding.getResultBtn.visibility = View.GONE
            binding.Resulttext.setText(getString(R.string.your_final_report_card_has_not_been_prepared_yet_and_will_be_issued_at_the_same_time_as_the_Gaj_national_exam_report_card))
        }else{
            binding.getResultBtn.setOnClickListener {
                // The observer is attached before getExamResultSecurityKey is called, so it is
                // already listening when the key arrives.
                viewModel.mResultSecurityKey.observe(
                    viewLifecycleOwner
                ) { securityKey ->
                    if (securityKey != null && securityKey.isNotEmpty()) {
                        try {
                            val resultLink = String.format(
                                "%s?securityKey=%s",
                                WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT,
                                URLEncoder.encode(securityKey, "UTF-8")
                            );
                            CommonUtils.showCustomTab(activity, resultLink);
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace();
                            showToast(getString(R.string.there_is_a_problem_please_check_the_problem_in_the_contact_us_section));
                        }

                        // reset the security key so the result is opened only once
                        viewModel.mResultSecurityKey.setValue("")
                    }

                }
                viewModel.getExamResultSecurityKey()
            }

        }



    }

}
