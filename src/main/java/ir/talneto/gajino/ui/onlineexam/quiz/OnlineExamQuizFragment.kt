/*
 * Runs an online exam. It loads the questions, restores any choices kept in ExamAnswerQueue, and
 * builds one radio group per question in code. Every change saves the whole answer set to the
 * queue. Finishing first saves the answers to the server; only after the server confirms does it
 * clear the queue entry and end the exam, then go back. If the fragment is removed while entries
 * are still queued, onStop starts ExamAnswerSenderService. The continue flag is written to the
 * arguments, but onCreate reads only the exam id.
 */
package ir.talneto.gajino.ui.onlineexam.quiz

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.db.ExamAnswerQueue
import ir.talneto.gajino.model.data.dto.OnlineExamQuestion
import ir.talneto.gajino.model.remote.api.OnlineExamApi
import ir.talneto.gajino.model.remote.api.OnlineExamService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.services.ExamAnswerSenderService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes an online exam: its questions with their options and the options already chosen (the
 * server keeps them, so continuing and starting load alike). Every choice is kept in ExamAnswerQueue; finishing sends the answers and ends
 * the exam, and answers left unsent are sent by ExamAnswerSenderService.
 */
class OnlineExamQuizFragment : Fragment() {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var examId: Long = 0
    /**
     * Each question carries its own selected option. The restore step and the radio listeners
     * change it in place, and answers() reads it.
     */
    private var questions: List<OnlineExamQuestion> = emptyList()
    /**
     * A getter, so every use looks the service up again through getInstance.
     */
    private val api: OnlineExamApi
        get() = OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = arguments?.getLong(ARG_EXAM_ID) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_online_exam_quiz, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tool_bar_title_text_view).setText(R.string.online_exam)
        view.findViewById<View>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<View>(R.id.finish_exam_button).setOnClickListener { finishExam() }
        // The leading 1 is passed as it stands.
        api.getExamQuestions(1, examId).enqueue(object : WebResponseCallback<List<OnlineExamQuestion>>(App.getInstance()) {
            override fun onResponse(response: WebResponse<List<OnlineExamQuestion>>) {
                // Skips the work once the view is gone, because view here is the captured,
                // already-detached root.
                if (getView() == null) return
                view.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                val result = response.result
                // With no questions, the finish button stays hidden, so an exam cannot be finished
                // without them.
                if (result == null) {
                    showToast(response.message ?: getString(R.string.error))
                    return
                }
                questions = result
                // The kept entry for this exam is a JSON array of questionId and answer pairs.
                // Each pair sets the selected option of the matching question, and pairs with no
                // matching question are ignored. For example, [{"questionId":7,"answer":2}] makes
                // question 7 show its second option checked.
                ExamAnswerQueue.pending(requireContext())[examId]?.let { kept ->
                    val answers = JSONArray(kept)
                    for (i in 0 until answers.length()) {
                        val answer = answers.getJSONObject(i)
                        questions.find { it.id == answer.getLong("questionId") }?.selected = answer.getInt("answer")
                    }
                }
                // Built after the restore, so isChecked below already sees the restored choices.
                showQuestions(view.findViewById(R.id.questions_layout))
                view.findViewById<View>(R.id.finish_exam_button).visibility = View.VISIBLE
            }

            override fun onFailure() {
                if (getView() == null) return
                view.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                showToast(getString(R.string.error))
            }
        })
    }

    private fun showQuestions(layout: LinearLayout) {
        for (question in questions) {
            layout.addView(TextView(requireContext()).apply {
                text = String.format("%d. %s", question.number, question.text)
                setPadding(0, 24, 0, 8)
            })
            val group = RadioGroup(requireContext())
            question.options.forEachIndexed { i, option ->
                group.addView(RadioButton(requireContext()).apply {
                    // Every button needs a distinct id, or the RadioGroup cannot keep exactly one
                    // checked.
                    id = View.generateViewId()
                    text = option
                    // selected counts from 1, so option index 0 matches selected 1, and a selected
                    // of 0 checks nothing.
                    isChecked = question.selected == i + 1
                })
            }
            // The listener is attached after the buttons are added, so checks restored above do
            // not trigger a save.
            group.setOnCheckedChangeListener { g, checkedId ->
                question.selected = g.indexOfChild(g.findViewById(checkedId)) + 1
                // The whole answer set is rewritten, not only this question's choice.
                ExamAnswerQueue.put(requireContext(), examId, answers())
            }
            layout.addView(group)
        }
    }

    /** The chosen options as the JSON array ExamAnswerQueue keeps. */
    private fun answers(): String {
        val array = JSONArray()
        // Unanswered questions (selected 0) are left out, so with no choices the result is an
        // empty array.
        for (question in questions.filter { it.selected > 0 })
            array.put(JSONObject().put("questionId", question.id).put("answer", question.selected))
        return array.toString()
    }

    private fun finishExam() {
        // Written first, so the answers stay queued if the request below fails.
        ExamAnswerQueue.put(requireContext(), examId, answers())
        val body = ExamAnswerQueue.body(examId, answers()).toRequestBody("application/json; charset=utf-8".toMediaType())
        api.saveAnswers(1, body).enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
            override fun onResponse(response: WebResponse<Boolean>) {
                // Anything other than true, including a null result, takes the failure path and
                // keeps the queued answers.
                if (response.result != true) return onFailure()
                // Removed only after the server confirms the save, and before endExam. If endExam
                // then fails, these answers are no longer queued. The application instance is used
                // because the fragment may be detached by now.
                ExamAnswerQueue.remove(App.getInstance(), examId)
                api.endExam(1, examId).enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
                    override fun onResponse(response: WebResponse<Boolean>) {
                        // Goes back only if the fragment is still attached, since requireActivity
                        // would throw otherwise.
                        if (isAdded) requireActivity().onBackPressed()
                    }

                    override fun onFailure() {
                        if (isAdded) showToast(getString(R.string.error))
                    }
                })
            }

            override fun onFailure() {
                if (isAdded) showToast(getString(R.string.error))
            }
        })
    }

    private fun showToast(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    /** Leaving the exam (the app is in front) hands the kept answers to the sender. */
    override fun onStop() {
        super.onStop()
        // isRemoving is true when the fragment leaves, not when the app only goes to the
        // background. The check counts queued answers for any exam, not just this one.
        if (isRemoving && ExamAnswerQueue.pending(requireContext()).isNotEmpty())
            requireContext().startService(Intent(requireContext(), ExamAnswerSenderService::class.java))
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
