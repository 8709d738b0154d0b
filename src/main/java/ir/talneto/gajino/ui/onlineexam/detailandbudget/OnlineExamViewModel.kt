/*
 * Holds the state of an online-exam screen and loads it from the online exam web service. That
 * state covers the in-progress and next exam, pages of past and future exams, and the results of
 * registration, candidate-code and percentage calls. Each call builds its request from the stored
 * grade field id and the user id, then enqueues it asynchronously. Its callback writes to a
 * private MutableLiveData that the screen observes. The past and future lists page through the
 * server with counters that each request advances, so repeated calls fetch successive pages. In
 * the calls that check the response status, 454 sets hasPackage to false and any other non-200
 * status copies the server message into error.
 */
package ir.talneto.gajino.ui.onlineexam.detailandbudget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.data.dto.OnlineExamMainPageSecondDTO
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.OnlineExamApi
import ir.talneto.gajino.model.remote.api.OnlineExamService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils

class OnlineExamViewModel : ViewModel() {
    private val _inProgressExam = MutableLiveData<Exam?>()
    val inProgressExam: MutableLiveData<Exam?> = _inProgressExam

    private val _nextExam = MutableLiveData<Exam?>()
    val nextExam: LiveData<Exam?> = _nextExam

    private val _previousExamList = MutableLiveData<List<Exam>?>()
    val previousExamList: LiveData<List<Exam>?> = _previousExamList

    private val _futureExamList = MutableLiveData<List<Exam>?>()
    val futureExamList: LiveData<List<Exam>?> = _futureExamList

    /**
     * These Boolean? holders start at null, meaning no result has arrived yet; several failure
     * callbacks reset them to null, so observers must treat null as "no answer" rather than false.
     */
    private val _registeredInExam = MutableLiveData<Boolean?>(null)
    val registeredInExam: LiveData<Boolean?> = _registeredInExam

    private val _registeredInTestExam = MutableLiveData<Boolean?>(null)
    val registeredInTestExam: LiveData<Boolean?> = _registeredInTestExam

    private val _hasPackage = MutableLiveData<Boolean?>(null)
    val hasPackage: LiveData<Boolean?> = _hasPackage

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    private val _hasCandidateCode = MutableLiveData<Boolean?>(null)
    val hasCandidateCode: LiveData<Boolean?> = _hasCandidateCode

    private val _insertPercentage = MutableLiveData<Boolean?>(null)
    val insertPercentage: LiveData<Boolean?> = _insertPercentage

    /**
     * The page counters start at 0 and the take sizes are 50. The offset sent as skip is page
     * times take, and the page counter is incremented after it is read.
     */
    var pagePastExam = 0
    var takenPastExam = 50
    var takenFutureExam = 50
    var pageFutureExam = 0
    /**
     * Requests the next page of both the past and the future list; each list's counter advances
     * independently.
     */
    fun getExamList() {
        setPastExamListOffset()
        setFutureExamListOffset()
    }

    fun getNext() {
        setFutureExamListOffset()
    }

    fun getPast() {
        setPastExamListOffset()
    }

    /**
     * Fetches the main exam page for the stored grade field id, which falls back to -1 when none
     * is saved, and the current user id.
     */
    fun getActiveExam() {
        (OnlineExamService.getInstance()
            .getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi)
            .getMainExamPage(2,
                SettingHelper.getLong(App.getInstance(),
                    SettingHelper.GRADE_FIELD_ID,
                    -1L),
                CommonUtils.getUserId(App.getInstance()))
            .enqueue(
                object : WebResponseCallback<OnlineExamMainPageSecondDTO?>(
                    App.getInstance()) {
                    // A transport failure changes nothing, so observers keep whatever exam values
                    // they already had.
                    override fun onFailure() = Unit

                    override fun onResponse(response: WebResponse<OnlineExamMainPageSecondDTO?>?) {
                        when (response?.status) {
                            200 -> {
                                // A 200 with a null result sets both the in-progress and the next
                                // exam to null.
                                _inProgressExam.value = response.result?.inProgressStatus
                                _nextExam.value = response.result?.nextStatus
                            }
                            454 -> _hasPackage.value = false
                            else -> _error.value = response?.message
                        }
                    }
                })
    }

    /**
     * For example, the first call sends skip 0 and leaves pagePastExam at 1, and the second sends
     * skip 50. Resetting pagePastExam to 0 restarts from the first page.
     */
    fun setPastExamListOffset() {
        getPastExamList(pagePastExam++ * takenPastExam)
    }

    fun setFutureExamListOffset() {
        getFutureExamList(pageFutureExam++ * takenFutureExam)
    }

    private fun getPastExamList(offset: Int) {
        // The past and future requests send identical bodies except for examDateStatus, which is 0
        // here and 3 in the future list request.
        val body = mutableMapOf<String, Any>(
            "take" to takenPastExam,
            "skip" to offset,
            "gradeFieldId" to SettingHelper.getLong(App.getInstance(),
                SettingHelper.GRADE_FIELD_ID,
                -1L),
            "examDateStatus" to 0,
            "customerId" to CommonUtils.getUserId(App.getInstance())
        )
        (OnlineExamService.getInstance()
            .getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi)
            .getExam(1, PostRequest.getRequestBody(body)).enqueue(
                object : WebResponseCallback<List<Exam>?>(App.getInstance()) {
                    // On failure the past list is cleared to null rather than left at its previous
                    // page.
                    override fun onFailure() {
                        _previousExamList.value = null
                    }

                    override fun onResponse(response: WebResponse<List<Exam>?>) {
                        // The past list holds only the page just received; earlier pages are
                        // replaced, not appended.
                        _previousExamList.value = response.result
                    }
                })
    }

    private fun getFutureExamList(offset: Int) {
        val body = mutableMapOf<String, Any>(
            "take" to takenFutureExam,
            "skip" to offset,
            "gradeFieldId" to SettingHelper.getLong(App.getInstance(),
                SettingHelper.GRADE_FIELD_ID,
                -1L),
            "examDateStatus" to 3,
            "customerId" to CommonUtils.getUserId(App.getInstance())
        )
        (OnlineExamService.getInstance()
            .getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi)
            .getExam(1, PostRequest.getRequestBody(body)).enqueue(
                object : WebResponseCallback<List<Exam>?>(App.getInstance()) {
                    // As with the past list, a failure clears the future list to null.
                    override fun onFailure() {
                        _futureExamList.value = null
                    }

                    override fun onResponse(response: WebResponse<List<Exam>?>) {
                        // A null result becomes an empty list, so a successful response never
                        // publishes null to futureExamList.
                        if (response.result == null) response.result = ArrayList()
                        val examList = ArrayList<Exam>()
                        if (_futureExamList.value != null && !_futureExamList.value!!
                                .isEmpty()) examList.addAll(_futureExamList.value!!)
                        examList.addAll(response.result!!)
                        _futureExamList.value = response.result
                    }
                })
    }

    /**
     * Public entry point for registration; it delegates to registerInExam, which needs
     * inProgressExam to be loaded first.
     */
    fun userNotRegistered() {
        registerInExam()
    }

    /**
     * Reads vendorId and id from inProgressExam with !!, so calling it before getActiveExam has
     * delivered a non-null in-progress exam throws a NullPointerException.
     */
    private fun registerInExam() {
        val body = mutableMapOf<String, Any>("customerId" to CommonUtils.getUserId(App.getInstance()),
            "vendorId" to inProgressExam.value!!.vendorId,
            "examId" to inProgressExam.value!!.id)

        (OnlineExamService.getInstance()
            .getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi)
            .registerInExam(1, PostRequest.getRequestBody(body))
            .enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
                override fun onFailure() {
                    _registeredInExam.value = null
                }

                // Only error codes 402 and 406 reach observers, as the code's decimal string in
                // error; any other code is ignored here.
                override fun onFailure(errorCode: Int) {
                    if (errorCode == 402 || errorCode == 406) {
                        _error.value = errorCode.toString()
                    }
                }

                override fun onResponse(response: WebResponse<Boolean?>?) {
                    when (response?.status) {
                        // The server's Boolean result, possibly null, is published as-is, so null
                        // can mean either a failed call or an empty result.
                        200 -> _registeredInExam.value = response.result
                        454 -> _hasPackage.value = false
                        else -> _error.value = response?.message
                    }
                }
            })
    }

    fun enterExam() {
        if (Auth.getInstance().id.toLong() > 0 && SettingHelper.getBoolean(App.getInstance(),
                SettingHelper.PREFS_HAS_CANDIDATE_CODE + Auth.getInstance().id,
                false)) {
            _hasCandidateCode.value = true
        } else {
            _hasCandidateCode.value = true
        }
    }

    /**
     * Sends the exam id, the user id and the given percentage. The capitalised keys differ from
     * the camel-case keys used by the other requests.
     */
    fun insertExamPercentage(examId: Long, percentage: Int) {
        val body = mutableMapOf<String, Any>(
            "ExamId" to examId,
            "CustomerId" to CommonUtils.getUserId(App.getInstance()),
            "Percentage" to percentage)
        (OnlineExamService.getInstance()
            .getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi)
            .insertExamPercentage(1, PostRequest.getRequestBody(body)).enqueue(
                object : WebResponseCallback<Any?>(App.getInstance()) {
                    override fun onFailure() {
                        _insertPercentage.value = null
                    }

                    override fun onResponse(response: WebResponse<Any?>?) {
                        // The untyped result is cast to Boolean?, so observers see true, false or
                        // null.
                        _insertPercentage.value = response!!.result as Boolean?
                    }
                })
    }

    /**
     * Calls the same registration endpoint as registerInExam. The exam and vendor ids come from
     * the arguments rather than from inProgressExam, and the outcome goes to registeredInTestExam
     * instead of registeredInExam.
     */
    fun registerInTestExam(testExamId: Int, vendorId: Int) {
        val body = mutableMapOf<String, Any>(
            "customerId" to CommonUtils.getUserId(App.getInstance()),
            "vendorId" to vendorId,
            "examId" to testExamId)

        (OnlineExamService.getInstance()
            .getWebService(WebBase.BASE_URL_ONLINE_EXAM) as OnlineExamApi)
            .registerInExam(1, PostRequest.getRequestBody(body))
            .enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
                override fun onFailure() {
                    _registeredInTestExam.value = null
                }

                // Mirrors registerInExam: only error codes 402 and 406 are surfaced through error.
                override fun onFailure(errorCode: Int) {
                    if (errorCode == 402 || errorCode == 406) {
                        _error.value = errorCode.toString()
                    }
                }

                override fun onResponse(response: WebResponse<Boolean?>?) {
                    when (response?.status) {
                        200 -> _registeredInTestExam.value = response.result
                        454 -> _hasPackage.value = false
                        else -> _error.value = response?.message
                    }
                }
            })
    }
}
