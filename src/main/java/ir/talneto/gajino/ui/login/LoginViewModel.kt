/*
 * Runs a phone-number login and hands each reply to the screen through LiveData fields.
 * loginMobile sends phoneNumber and publishes either the reply or a server-error message.
 * confirmSms sends the SMS code together with the device name and device id. Reading userInfo or
 * userStatus starts a request. A user-info reply is saved and then leads into loadHasStartedExam
 * with the returned id. Failures post null, so observers must treat null as a failed call.
 */
package ir.talneto.gajino.ui.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.HasStartedExamDTO
import ir.talneto.gajino.model.data.dto.HelloGajino
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.model.data.dto.UserStatusModel
import ir.talneto.gajino.model.remote.api.AuthorizationApi
import ir.talneto.gajino.model.remote.api.AuthorizationService
import ir.talneto.gajino.model.remote.api.OnlineExamApi
import ir.talneto.gajino.model.remote.api.OnlineExamService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.model.repository.AuthenticationRepository
import ir.talneto.gajino.util.CommonUtils

class LoginViewModel(application: Application) :
    AndroidViewModel(application) {

    val phoneNumberState: MutableLiveData<WebResponse<HelloGajino>> = MutableLiveData()

    val confirmSmsLiveData: MutableLiveData<WebResponse<Auth>> = MutableLiveData()

    val mUserStatusLiveData: MutableLiveData<WebResponse<UserStatusModel>> = MutableLiveData()

    val mHasStartedExam: MutableLiveData<HasStartedExamDTO> = MutableLiveData()

    /**
     * Declared with a star projection, so writers must cast it back to MutableLiveData<String>
     * before setting a message, as loginMobile does.
     */
    val showServerErrorToast: MutableLiveData<*> = MutableLiveData<String>()

    var phoneNumber: String? = null

    var confirmCode: String? = null

    var user: User? = null

    var loginTimeOut: Long = 60

    var isWaiting: Boolean = true

    fun confirmSms() {
        val fields = HashMap<String, String?>().apply {
            put("phoneNumber", phoneNumber)
            put("confirmCode", confirmCode)
            put("deviceName", CommonUtils.getDeviceName())
            put("imei", CommonUtils.getDeviceUniqueId(getApplication()))
        }

        AuthorizationService.getInstance()
            .webService
            .confirmSms(
                2,
                PostRequest.getRequestBody(fields)
            )
            .enqueue(object : WebResponseCallback<Auth>(getApplication()) {
                override fun onFailure() {
                    // A null here is the only failure signal observers get for the SMS
                    // confirmation.
                    confirmSmsLiveData.postValue(null)
                }

                override fun onResponse(response: WebResponse<Auth>?) {
                    // A null response is dropped and nothing is emitted. This uses value rather
                    // than postValue, and LiveData allows that only on the main thread.
                    response?.let { confirmSmsLiveData.value = it }
                }
            })
    }

    /**
     * Each read of this property queues a new request and returns Unit. The fetched user lands in
     * the user field later, when the reply arrives.
     */
    val userInfo: Unit
        get() {
            AuthorizationService.getInstance().webService
                .getBaseUserInfo(1)
                .enqueue(object : WebResponseCallback<User>(getApplication()) {
                    override fun onFailure() {
                        user = null
                    }

                    override fun onResponse(response: WebResponse<User>) {
                        CommonUtils.saveInfo(getApplication(), response.result)
                        // A reply without an id still sends -1 as the customer id. The exam check
                        // is queued before user is assigned.
                        loadHasStartedExam(response.result?.id ?: -1)
                        user = response.result
                    }
                })
        }


    /**
     * Like userInfo, every read queues a request, and the reply, or null on failure, is posted to
     * mUserStatusLiveData.
     */
    val userStatus: Unit
        get() {
            AuthorizationService.getInstance().webService
                .getUserStatus(1)
                .enqueue(object : WebResponseCallback<UserStatusModel>(getApplication()) {
                    override fun onFailure() {
                        mUserStatusLiveData.postValue(null)
                    }

                    override fun onResponse(response: WebResponse<UserStatusModel>) {
                        mUserStatusLiveData.postValue(response)
                    }
                })
        }


    fun loadHasStartedExam(customerId: Long) {
        OnlineExamService.getInstance().getWebService<OnlineExamApi>(WebBase.BASE_URL_ONLINE_EXAM)
            .hasStartedExam(1, customerId)
            .enqueue(object : WebResponseCallback<HasStartedExamDTO>(getApplication()) {
                override fun onFailure() {
                    mHasStartedExam.postValue(null)
                }

                override fun onResponse(response: WebResponse<HasStartedExamDTO>) {
                    // A result is published only when isResultStatus returns true. A false status
                    // or a missing result posts null, the same as a network failure.
                    if (response.result?.isResultStatus() == true) {
                        mHasStartedExam.postValue(response.result)
                        return
                    }
                    mHasStartedExam.postValue(null)
                }
            })
    }


    @Suppress("UNCHECKED_CAST")
    fun loginMobile() {
        // A new repository is built on each call with a success callback and an error callback.
        // The !! throws if phoneNumber has not been set.
        AuthenticationRepository(
            AuthorizationService.getInstance().getWebService<AuthorizationApi>(WebBase.BASE_URL_LOGIN),
            { phoneNumberState.value = it },
            { (showServerErrorToast as MutableLiveData<String>).value = "خطایی در سمت سرور پیش آمده است" }
        ).sendNumber(phoneNumber!!)
    }
}
