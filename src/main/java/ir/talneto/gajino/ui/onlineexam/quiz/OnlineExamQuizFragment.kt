package ir.talneto.gajino.ui.onlineexam.quiz

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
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
import ir.talneto.gajino.model.remote.api.WebBase

/**
 * Takes an online exam. model/remote has no endpoint for online exam questions, so the exam is
 * loaded as a page of the online exam host (WebBase.BASE_URL_ONLINE_EXAM) with the exam id and
 * whether to continue an exam already started, authorised with the user's headers.
 */
class OnlineExamQuizFragment : Fragment() {

    private var examId: Long = 0
    private var continueExam = false
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = arguments?.getLong(ARG_EXAM_ID) ?: 0
        continueExam = arguments?.getBoolean(ARG_CONTINUE_EXAM) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_online_exam_quiz, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tool_bar_title_text_view).setText(R.string.online_exam)
        view.findViewById<View>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)

        val web = view.findViewById<WebView>(R.id.exam_web_view)
        webView = web
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        if (savedInstanceState != null) web.restoreState(savedInstanceState)
        else web.loadUrl(examUrl(), WebBase.getAuthHeaders())
    }

    private fun examUrl(): String = Uri.parse(WebBase.BASE_URL_ONLINE_EXAM).buildUpon()
        .appendQueryParameter("examId", examId.toString())
        .appendQueryParameter("continueExam", continueExam.toString())
        .build().toString()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_EXAM_ID = "exam_id"
        private const val ARG_CONTINUE_EXAM = "continue_exam"

        @JvmStatic
        fun newInstance(examId: Long, continueExam: Boolean) = OnlineExamQuizFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_EXAM_ID, examId)
                putBoolean(ARG_CONTINUE_EXAM, continueExam)
            }
        }

        @JvmStatic
        fun newInstance(examId: Int, continueExam: Boolean) = newInstance(examId.toLong(), continueExam)
    }
}
