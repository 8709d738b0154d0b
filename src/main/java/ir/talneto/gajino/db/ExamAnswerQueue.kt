package ir.talneto.gajino.db

import android.content.Context

import org.json.JSONObject

/**
 * Online-exam answers waiting to be sent, kept on the device (SharedPreferences) so they survive
 * a lost connection or a restart: one JSON array of answers per exam id. ExamAnswerSenderService
 * sends and removes them.
 */
object ExamAnswerQueue {

    private const val PREFS = "exam_answer_queue"

    /** Keeps the answers of an exam, replacing any kept before. */
    @JvmStatic
    fun put(context: Context, examId: Long, answersJson: String) {
        prefs(context).edit().putString(examId.toString(), answersJson).apply()
    }

    /** Exam id → JSON array of its answers. */
    @JvmStatic
    fun pending(context: Context): Map<Long, String> =
        prefs(context).all.mapNotNull { (key, value) ->
            val id = key.toLongOrNull()
            if (id != null && value is String) id to value else null
        }.toMap()

    @JvmStatic
    fun remove(context: Context, examId: Long) {
        prefs(context).edit().remove(examId.toString()).apply()
    }

    /** The request body of one exam's answers. */
    @JvmStatic
    fun body(examId: Long, answersJson: String): String =
        JSONObject().put("examId", examId).put("answers", org.json.JSONArray(answersJson)).toString()

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
