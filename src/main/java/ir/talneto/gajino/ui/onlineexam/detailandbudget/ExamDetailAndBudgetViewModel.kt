/*
 * Fetches the budgeting text for one exam from the online-exam web service and publishes it
 * through a LiveData the fragment observes. A successful response posts its result, a failure
 * posts null, and a null response posts nothing.
 */
package ir.talneto.gajino.ui.onlineexam.detailandbudget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.remote.api.OnlineExamApi
import ir.talneto.gajino.model.remote.api.OnlineExamService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class ExamDetailAndBudgetViewModel : ViewModel() {
    var mMutableLiveData: MutableLiveData<String> = MutableLiveData()

    fun getBudgetingByExamId(examId: Int) {
        (OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi).run {
            getBudgetingByExamId(1, examId).enqueue(object : WebResponseCallback<String>(App.getInstance()) {
                override fun onResponse(response: WebResponse<String>?) {
                    response?.let {
                        // postValue can be called from any thread, and the observer receives the
                        // value on the main thread.
                        mMutableLiveData.postValue(response.result)
                    }
                }

                override fun onFailure() {
                    mMutableLiveData.postValue(null)
                }
            })
        }
    }
}
