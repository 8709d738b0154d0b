/*
 * Shows an exam's explanatory answer sheet in a WebView, but only when the examFinished argument
 * is true; otherwise it shows a waiting message and makes no request. newInstance puts the exam id
 * and the flag in the arguments, and onCreate reads them back. For a finished exam, onViewCreated
 * asks the online exam API for a security key and loads the result page with the key and the auth
 * headers. An empty key and a failed request both end in the same contact-us message. The progress
 * bar hides when the page finishes loading or when that message is shown.
 */
package ir.talneto.gajino.ui.onlineexam.quiz

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.remote.api.OnlineExamApi
import ir.talneto.gajino.model.remote.api.OnlineExamService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils
import java.net.URLEncoder

/**
 * The explanatory answer sheet tab of an online exam. Before the exam time ends it only says when
 * the sheet becomes available. After that it asks for the user's result security key and shows
 * the result page of the online exam host (BASE_URL_ONLINE_EXAM_FINAL_RESULT?securityKey=...).
 */
class OnlineExamAnswerSheetFragment : Fragment() {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var examId = 0
    private var examFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = arguments?.getInt(ARG_EXAM_ID) ?: 0
        examFinished = arguments?.getBoolean(ARG_EXAM_FINISHED) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_online_exam_answer_sheet, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.txt_empty_state)
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
        val web = view.findViewById<WebView>(R.id.answer_sheet_web_view)
        // Returning here stops the key request and the WebView setup for an exam that has not
        // ended.
        if (!examFinished) {
            message.setText(R.string.the_explanatory_answer_sheet_will_be_available_after_the_end_of_the_exam_time)
            message.visibility = View.VISIBLE
            progress.visibility = View.GONE
            web.visibility = View.GONE
            return
        }
        web.settings.javaScriptEnabled = true
        // Loading progress ends only in onPageFinished. Until then the spinner stays over the
        // WebView.
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        val api: OnlineExamApi = OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM)
        // The exam id is widened to Long and the user id is converted with toInt to match the
        // API's parameter types; the leading 1 is passed as it stands.
        api.getFinalExamResultSecurityKey(1, examId.toLong(), CommonUtils.getUserId(requireContext()).toInt())
            .enqueue(object : WebResponseCallback<String>(App.getInstance()) {
                override fun onResponse(response: WebResponse<String>) {
                    // The response can arrive after the fragment was removed or its view
                    // destroyed. web and message belong to that old view, so nothing is touched
                    // then.
                    if (!isAdded || getView() == null) return
                    val key = response.result
                    // A null or empty key is handled like a failed request.
                    if (key.isNullOrEmpty()) {
                        showMessage(message, progress)
                        return
                    }
                    web.visibility = View.VISIBLE
                    // The key is URL-encoded so characters such as + or & cannot break the query.
                    // For example, a key a+b is sent as a%2Bb.
                    web.loadUrl(
                        String.format("%s?securityKey=%s", WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT, URLEncoder.encode(key, "UTF-8")),
                        WebBase.getAuthHeaders()
                    )
                }

                override fun onFailure() {
                    // Only isAdded is checked here, unlike onResponse, which also checks the view.
                    if (isAdded) showMessage(message, progress)
                }
            })
    }

    /**
     * Shared by the empty-key and failure paths. The WebView stays hidden, because only a good key
     * makes it visible.
     */
    private fun showMessage(message: TextView, progress: ProgressBar) {
        progress.visibility = View.GONE
        message.setText(R.string.there_is_a_problem_please_check_the_problem_in_the_contact_us_section)
        message.visibility = View.VISIBLE
    }

    companion object {
        private const val ARG_EXAM_ID = "exam_id"
        private const val ARG_EXAM_FINISHED = "exam_finished"

        @JvmStatic
        fun newInstance(examId: Int, examFinished: Boolean) = OnlineExamAnswerSheetFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_EXAM_ID, examId)
                putBoolean(ARG_EXAM_FINISHED, examFinished)
            }
        }
    }
}
