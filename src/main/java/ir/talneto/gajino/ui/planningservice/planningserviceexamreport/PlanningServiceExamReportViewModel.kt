package ir.talneto.gajino.ui.planningservice.planningserviceexamreport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.planning.ExamAnswerSheetResult
import ir.talneto.gajino.model.data.entity.planning.ExamResultChart
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.ui.planningservice.PlanningReportService

/** One planning exam's answer sheet and its per-chapter result; nothing is posted on failure. */
class PlanningServiceExamReportViewModel : ViewModel() {

    private val _examAnswerSheet = MutableLiveData<ArrayList<ExamAnswerSheetResult>>()
    val examAnswerSheet: LiveData<ArrayList<ExamAnswerSheetResult>> get() = _examAnswerSheet

    private val _examResultChart = MutableLiveData<ArrayList<ExamResultChart>>()
    val examResultChart: LiveData<ArrayList<ExamResultChart>> get() = _examResultChart

    fun getExamAnswerSheetBySettingId(settingId: Int) {
        PlanningReportService.instance.webService.getExamAnswerSheetBySettingId(1, settingId)
            .enqueue(object : WebResponseCallback<ArrayList<ExamAnswerSheetResult>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<ExamAnswerSheetResult>>) {
                    response.result?.let { _examAnswerSheet.value = it }
                }

                override fun onFailure() {}
            })
    }

    fun getExamResultByChapterAndSetting(settingId: Int) {
        PlanningReportService.instance.webService.getExamResultByChapterAndSetting(1, settingId)
            .enqueue(object : WebResponseCallback<ArrayList<ExamResultChart>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<ExamResultChart>>) {
                    response.result?.let { _examResultChart.value = it }
                }

                override fun onFailure() {}
            })
    }
}
