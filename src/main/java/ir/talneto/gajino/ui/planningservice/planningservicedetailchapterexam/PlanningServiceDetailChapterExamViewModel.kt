/*
 * Loads the exams taken on one chapter within a date range and keeps the latest answer in LiveData
 * for the chapter exam screen. PostRequest builds the request body from a map, and the call goes
 * through the shared PlanningReportService. The callback sets the LiveData directly, and each
 * answer replaces the previous value.
 */
package ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.planning.ExamDetailByChapterResult
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.planningservice.PlanningReportService

/** The exams the user took on one chapter within a date range; null on failure. */
class PlanningServiceDetailChapterExamViewModel : ViewModel() {

    /**
     * null means the request failed. A successful answer without a result becomes an empty list
     * instead.
     */
    private val _examDetails = MutableLiveData<List<ExamDetailByChapterResult>?>()
    val examDetails: LiveData<List<ExamDetailByChapterResult>?> get() = _examDetails

    /** Dates are "yyyy-MM-dd HH:mm:ss". */
    fun getExamDetailByChapter(chapterId: Int, fromDate: String, toDate: String) {
        // The keys match the POST body documented on PlanningReportApi.getExamDetailByChapter.
        val params = HashMap<String, Any>()
        params["chapterId"] = chapterId
        params["fromDate"] = fromDate
        params["toDate"] = toDate
        PlanningReportService.instance.webService
            .getExamDetailByChapter(1, PostRequest.getRequestBody(params))
            .enqueue(object : WebResponseCallback<List<ExamDetailByChapterResult>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<List<ExamDetailByChapterResult>>) {
                    _examDetails.value = response.result ?: emptyList()
                }

                override fun onFailure() {
                    _examDetails.value = null
                }
            })
    }
}
