/*
 * Shows a final-exam screen for one Exam passed in the arguments. onViewCreated reads the exam,
 * hands it to an ExamDetailViewModel, registers an observer on the view model's result security
 * key, and then sets the message and button visibility from isDone. Pressing the button asks the
 * view model for a security key. When the LiveData delivers a non-empty key, the observer builds
 * the final-result URL, opens it in a custom tab and then clears the key. onViewCreated calls
 * examResponseObserver before wiring the button, so the observer is in place before any click can
 * produce a key.
 */
package ir.talneto.gajino.ui.onlineexam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.onlineexam.detail.ExamDetailViewModel
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.widget.ProgressLayout

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class FinalExamFragment : BaseFragment() {

    private var exam: Exam? = null
    var progressLayout: ProgressLayout? = null
    lateinit var txtEmptyState: AppCompatTextView
    lateinit var btnGetReport: TextView
    var mViewModel: ExamDetailViewModel? = null


    /**
     * The observer is tied to viewLifecycleOwner, so it is removed with the view and attached
     * again on the next onViewCreated. The empty-key check makes it ignore the value it writes
     * back.
     */
    private fun examResponseObserver() {


        mViewModel!!.mResultSecurityKey.observe(viewLifecycleOwner) { securityKey ->
            if (securityKey != null && securityKey.isNotEmpty()) {
                try {
                    // The key is URL-encoded as UTF-8, so a key such as a b+c becomes a+b%2Bc in
                    // the query string.
                    val resultLink = String.format(
                        "%s?securityKey=%s",
                        WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT,
                        URLEncoder.encode(securityKey, "UTF-8")
                    );
                    CommonUtils.showCustomTab(activity, resultLink);
                } catch (e: UnsupportedEncodingException) {
                    // encode declares this checked exception even though UTF-8 is a standard
                    // charset, and this fallback shows a toast instead of opening the link.
                    e.printStackTrace();
                    showToast(getString(R.string.there_is_a_problem_please_check_the_problem_in_the_contact_us_section));
                }

                // reset the security key so the result is opened only once
                mViewModel!!.mResultSecurityKey.value = ""
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_final_exam, container, false)

        return view
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        CommonUtils.setCurrentAnalyticsScreen(
            "Final Exam: Main",
            FinalExamFragment::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtEmptyState = view.findViewById(R.id.txt_empty_state)
        btnGetReport = view.findViewById(R.id.btn_get_report)
        if (arguments != null) {
            // This key has to match the one newInstance uses when it puts the exam in the bundle.
            exam = requireArguments().getParcelable("exam")
        }

        // obtain the view model and pass it the exam
        mViewModel = ViewModelProvider(this)[ExamDetailViewModel::class.java]
        mViewModel!!.mExam = exam

        mViewModel = ViewModelProvider(this)[ExamDetailViewModel::class.java]
        mViewModel!!.mExam = exam

        examResponseObserver()
        // exam!! requires that an exam was supplied. isDone == false hides the button, and any
        // other value shows it.
        if (exam!!.isDone == false) {
            txtEmptyState.text =
                "کارنامه نهایی شما هنوز آماده نشده و همزمان با کارنامه آزمون سراسری گاج صادر می شود"
            btnGetReport.visibility = View.GONE
        } else {
            txtEmptyState.text = "کارنامه نهایی شما آماده است برای دریافت دکمه زیر را بزنید!"
            btnGetReport.visibility = View.VISIBLE
        }

        btnGetReport.setOnClickListener {
            mViewModel!!.getExamResultSecurityKey()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(exam: Exam?): FinalExamFragment? {
            val fragment = FinalExamFragment()
            val bundle = Bundle()
            bundle.putParcelable("exam", exam)
            fragment.arguments = bundle
            return fragment
        }
    }
}
