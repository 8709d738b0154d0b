/*
 * Loads exams for a date range and the planning info for a single date from the planning web
 * service, and publishes each result through LiveData for the calendar screen to observe. Each
 * fetch builds a parameter map, turns it into a request body and enqueues the call. The callback
 * then writes into the matching LiveData. The selected day is kept in the SavedStateHandle, so it
 * survives process recreation and can be observed like the other results.
 */
package ir.talneto.gajino.ui.planningservice.planningservicecalendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.data.entity.planning.PlanningInfo
import ir.talneto.gajino.model.remote.api.PlanningService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class PlanningServiceCalendarViewModel(private val savedStateHandle: SavedStateHandle) :
    ViewModel() {

    /**
     * Keeps its previous list when a response arrives with a status other than 200, because only
     * status 200 writes to it.
     */
    private val _exams = MutableLiveData<ArrayList<Exam>>()

    fun getExamForCalendar(gradeFieldId: Int,startDate : String , endDate : String) {
        // The service receives the range as fromDate and toDate, together with gradeFieldId.
        val params = HashMap<String, Any>()
        params["fromDate"] = startDate
        params["toDate"] = endDate
        params["gradeFieldId"] = gradeFieldId

        PlanningService.getInstance().webService.getExamsForCalendar(
            1,
            PostRequest.getRequestBody(params)
        )
            .enqueue(object : WebResponseCallback<ArrayList<Exam>>(
                App.getInstance()
            ) {
                override fun onResponse(response: WebResponse<ArrayList<Exam>>?) {
                    // Responses with any status other than 200 are ignored, so observers see no
                    // update for them.
                    if (response!!.status == 200)
                        _exams.value = response.result
                }

                override fun onFailure() {
                    // A failure publishes an empty list rather than null, so observers can always
                    // iterate the value.
                    _exams.postValue(ArrayList())
                }

            })
    }


    val exams: MutableLiveData<ArrayList<Exam>>
        get() = _exams

    private val _planningInfo = MutableLiveData<PlanningInfo>()
    val planningInfo: MutableLiveData<PlanningInfo>
        get() = _planningInfo



    /**
     * Comes from getLiveData on the saved state, so each setQueryForSaveState call updates this
     * LiveData too.
     */
    private val _selectedDay: LiveData<String> = savedStateHandle.getLiveData("selectedDay")
    val selectedDay: LiveData<String> get() = _selectedDay

    fun setQueryForSaveState(selectedDay: String) {
        savedStateHandle["selectedDay"] = selectedDay
    }


    fun getPlanningInfo(userId: Int, gradeFieldId: Int, planingDate: String) {
        val params = HashMap<String, Any>()
        params["userId"] = userId
        params["planingDate"] = planingDate
        params["gradeFieldId"] = gradeFieldId

        PlanningService.getInstance().webService.getPlanningInfo(
            1,
            PostRequest.getRequestBody(params)
        )
            .enqueue(object : WebResponseCallback<PlanningInfo>(
                App.getInstance()
            ) {
                override fun onResponse(response: WebResponse<PlanningInfo>?) {
                    // An empty result and a failure both set null, so observers treat them the
                    // same way.
                    if (response!!.result != null)
                        _planningInfo.value = response.result
                    else
                        _planningInfo.value = null
                }

                override fun onFailure() {
                    _planningInfo.value = null
                }

            })
    }
}
