package ir.talneto.gajino.ui.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.notification.Notification
import ir.talneto.gajino.model.remote.api.NotificationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

import retrofit2.Call

/**
 * Fetches a user's notifications over Retrofit and publishes them as LiveData for the fragment.
 * getUserNotification enqueues the call, so it returns before any result arrives. The callback
 * publishes null on failure and otherwise publishes the untyped result converted into a typed
 * list, or null when there is no result.
 */
class NotificationViewModel : ViewModel() {

    private val _notification = MutableLiveData<List<Notification>>()
    val notification: MutableLiveData<List<Notification>>
        get() = _notification

    fun getUserNotification(userId: String, gradeFieldId: Long, mobileNumber: String) {
        val out: Call<WebResponse<Any?>> =
            NotificationService.getInstance().webService.userNotification(
                1, userId, mobileNumber, gradeFieldId
            )

        out.enqueue(object : WebResponseCallback<Any?>(App.getInstance()) {
            override fun onFailure() {
                _notification.value = null
            }

            override fun onResponse(response: WebResponse<Any?>?) {
                // The result arrives typed as Any; turning it into a Gson JSON tree and parsing
                // that with a List<Notification> TypeToken rebuilds typed objects. A null response
                // or result yields null.
                val result = response?.result?.let { Gson().fromJson<List<Notification>>(Gson().toJsonTree(it), object : TypeToken<List<Notification>>() {}.type) }
                _notification.value = result
            }
        })
    }

}
