package ir.talneto.gajino.ui.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.notification.Notification
import ir.talneto.gajino.model.remote.api.NotificationApi
import ir.talneto.gajino.model.remote.api.NotificationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

import retrofit2.Call

class NotificationViewModel : ViewModel() {

    private val _notification = MutableLiveData<List<Notification>>()
    val notification: MutableLiveData<List<Notification>>
        get() = _notification

    fun getUserNotification(userId: String, gradeFieldId: Long, mobileNumber: String) {
        val out: Call<WebResponse> =
            (NotificationService.getInstance().webService as NotificationApi).userNotification(
                1, userId, mobileNumber, gradeFieldId
            )

        out.enqueue(object : WebResponseCallback(App.getInstance()) {
            override fun onFailure() {
                _notification.value = null
            }

            override fun onResponse(response: WebResponse?) {
                val result = response?.result as List<Notification>?
                _notification.value = result
            }
        })
    }

}
