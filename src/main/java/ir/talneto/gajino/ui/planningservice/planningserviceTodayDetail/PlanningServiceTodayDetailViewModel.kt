/*
 * Holds the state for a day's planning detail screen and runs its network calls: loading a day's
 * plan, adding or removing a lesson plan, checking for a package, and setting a lesson item's
 * setting id. Each call builds a request body from a key map and enqueues it with Retrofit. Its
 * callback writes the outcome into the LiveData that the matching getter exposes, so the screen
 * observes a getter and then triggers the call. The selected day and item are kept in the
 * SavedStateHandle, so they survive process recreation.
 */
package ir.talneto.gajino.ui.planningservice.planningserviceTodayDetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.planning.Plan
import ir.talneto.gajino.model.data.entity.planning.PlanningInfo
import ir.talneto.gajino.model.remote.api.PackageApi
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.PlanningService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The handle is the only storage for the selected day and item; the getters read it and the
 * setters write to it.
 */
class PlanningServiceTodayDetailViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    var _plan = MutableLiveData<Plan?>()
    private val _insert = MutableLiveData<Boolean>()
    private val _delete = MutableLiveData<Boolean>()
    var _hasPackageLiveData = MutableLiveData<Boolean?>()

    private val _planningInfo = MutableLiveData<PlanningInfo?>()
    private val _setSettingIdForLessonItem = MutableLiveData<Boolean>()

    /**
     * getLiveData returns a LiveData tied to the key, so a later write through
     * savedStateHandle["selectedDay"] reaches its observers.
     */
    private val _selectedDay : LiveData<String> = savedStateHandle.getLiveData("selectedDay")
    private val _selectedItem : LiveData<Int> = savedStateHandle.getLiveData("selectedItem")

    /**
     * Emits the response's result, or null on a null response or a failure, so observers see a
     * Plan or null each time.
     */
    fun getPlanning(userId: Int, gradeFieldId: Int, planingDate: String  ) {
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["planingDate"] = planingDate
        map["gradeFieldId"] = gradeFieldId

        // The leading 1 is passed unchanged to every service call in this class.
        val call: Call<WebResponse<Plan?>> = PlanningService.getInstance().webService.getPlaning(1, PostRequest.getRequestBody(map))
        call.enqueue(object : WebResponseCallback<Plan?>(App.getInstance()) {
            override fun onResponse(response: WebResponse<Plan?>?) {
                if (response != null) {
                    _plan.value = response.result
                }
                else
                    _plan.value = null
            }

            override fun onFailure() {
                _plan.value = null
            }
        })

    }

    /**
     * Emits true only when the HTTP response has a body, and false on a transport failure. When
     * the body is null, as Retrofit leaves it for non-2xx status codes, nothing is emitted and
     * observers keep the previous value.
     */
    fun insertLessonPlaning(userId: Int , lessonPlaningId :Int){
        val map: HashMap<String, Any> = HashMap()
        map["UserId"] = userId
        map["LessonPlaningId"] =lessonPlaningId

        val call: Call<WebResponse<Any?>> = PlanningService.getInstance().webService.insertLessonPlaning(1,PostRequest.getRequestBody(map))
        call.enqueue(object : Callback<WebResponse<Any?>>{
            override fun onFailure(call: Call<WebResponse<Any?>>, t: Throwable) {
                _insert.value =false
            }

            override fun onResponse(call: Call<WebResponse<Any?>>, response: Response<WebResponse<Any?>>) {
                if (response.body() != null){
                    _insert.value =true
                }
            }
        })
    }

    /**
     * Follows the same result rule as insertLessonPlaning, writing to _delete instead.
     */
    fun deleteLessonPlaning(userId: Int,lessonPlaningId: Int){
        val map :HashMap<String,Any> = HashMap()
        map["UserId"] = userId
        map["LessonPlaningId"] =lessonPlaningId
        val call :Call<WebResponse<Any?>> = PlanningService.getInstance().webService.deleteLessonPlaning(1,PostRequest.getRequestBody(map))

        call.enqueue(object : Callback<WebResponse<Any?>>{
            override fun onFailure(call: Call<WebResponse<Any?>>, t: Throwable) {
                _delete.value=false
            }

            override fun onResponse(call: Call<WebResponse<Any?>>, response: Response<WebResponse<Any?>>) {
                if (response.body()!=null) {
                    _delete.value =true
                }
            }
        })
    }

    fun getDelete(): MutableLiveData<Boolean> { return _delete }
    fun getHasPackageLiveData(): MutableLiveData<Boolean?> { return _hasPackageLiveData }

    fun getInsert(): MutableLiveData<Boolean> { return _insert }
    fun getPlan(): MutableLiveData<Plan?> { return _plan }

    fun getPlanningInfo(): MutableLiveData<PlanningInfo?> {
        return _planningInfo
    }

    fun getSelectedDay(): LiveData<String> {
        return _selectedDay
    }

    fun getSelectedItem(): LiveData<Int> {
        return _selectedItem
    }

    fun getSetSettingIdForLessonItem(): MutableLiveData<Boolean> { return _setSettingIdForLessonItem }

    /**
     * Emits the server's flag when a response arrives and null on failure. A null response leaves
     * the previous value, so observers tell true, false and error (null) apart.
     */
    fun hasPackage() {
        val call: Call<WebResponse<Boolean?>> = (PackageService.getInstance().getWebService() as PackageApi).hasPackage(1)
        call.enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
            public override fun onResponse(response: WebResponse<Boolean?>?) {
                if (response != null) {
                    _hasPackageLiveData.setValue(response.result)
                }
            }

            public override fun onFailure() {
                _hasPackageLiveData.setValue(null)
            }
        })
    }

    //save selected day in saved state
    fun setQueryForSaveState(selectedDay: String) {
        savedStateHandle["selectedDay"] = selectedDay
    }

    /**
     * Writing through the handle updates the LiveData from getSelectedItem.
     */
    fun setSelectedItem(selectedItem: Int) {
        savedStateHandle["selectedItem"] = selectedItem
    }

    /**
     * Follows the same result rule as insertLessonPlaning. The user and setting ids go out as Long
     * values and the item id as an Int.
     */
    fun setSettingIdForLessonItem(userId: Long, settingId: Long, lessonPlaningItemId: Int) {
        val map: HashMap<String?, Any?> = HashMap<String?, Any?>()
        map["UserId"] = userId
        map["SettingId"] = settingId
        map["LessonPlaningItemId"] = lessonPlaningItemId
        val call: Call<WebResponse<Any?>?>? = PlanningService.getInstance().getWebService().setSettingIdForLessonItem(1, PostRequest.getRequestBody(map))
        // A null call from the service would throw here before any request is sent.
        call!!.enqueue(object : Callback<WebResponse<Any?>?> {
            override fun onFailure(call: Call<WebResponse<Any?>?>, t: Throwable) {
                _setSettingIdForLessonItem.setValue(false)
            }

            override fun onResponse(call: Call<WebResponse<Any?>?>, response: Response<WebResponse<Any?>?>) {
                if (response.body() != null) {
                    _setSettingIdForLessonItem.setValue(true)
                }
            }
        })
    }
}
