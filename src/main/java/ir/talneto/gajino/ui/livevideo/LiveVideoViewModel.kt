/*
 * Loads and posts live-chat data for the live video screen, with one MutableLiveData per request
 * type. Each public method builds a call from LiveChatService's web service and enqueues it with a
 * WebResponseCallback tied to the App instance. The callback then writes the response's result, or
 * null, into the matching LiveData. Observers should treat null as "failed or no body", since
 * every handled error path here sets null. Writing with .value means these callbacks must arrive
 * on the main thread. A newer response simply overwrites the previous value.
 */
package ir.talneto.gajino.ui.livevideo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.livechat.LiveChatDetail
import ir.talneto.gajino.model.data.entity.livechat.LiveChatMessage
import ir.talneto.gajino.model.data.entity.livechat.LiveFullInformation
import ir.talneto.gajino.model.remote.api.LiveChatService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class LiveVideoViewModel : ViewModel() {

    /**
     * Set by getLiveChatDetail; null after either onFailure overload or a null response.
     */
    val liveDetail = MutableLiveData<LiveChatDetail>()

    /**
     * Set by getLiveMessages; null covers both failure overloads and a missing response.
     */
    val live = MutableLiveData<LiveFullInformation>()

    /**
     * Set by the sendMessage method with the message object the server returns for the posted
     * text.
     */
    val sendMessage = MutableLiveData<LiveChatMessage>()

    /**
     * Set by leftFromLive; the body is kept as Any because nothing here reads its contents.
     */
    val leftUser = MutableLiveData<Any>()

    fun getLiveChatDetail(liveId: Long) {
        // The constant 1 is passed as the first argument to every web service call in this class.
        val service = LiveChatService.getInstance()
            .webService
            .getLiveChatDetail(1, liveId)
        service.enqueue(object : WebResponseCallback<LiveChatDetail>(App.getInstance()) {
            override fun onFailure(errorCode: Int) {
                liveDetail.value = null
            }

            override fun onResponse(response: WebResponse<LiveChatDetail>?) {
                if (response != null) {
                    liveDetail.value = response.result
                } else
                    liveDetail.value = null
            }

            override fun onFailure() {
                liveDetail.value = null
            }
        })
    }

    fun getLiveMessages(liveId: Long, rowVersion: Long) {
        val map = HashMap<String, Any>()
        map["liveId"] = liveId
        map["rowVersion"] = rowVersion
        val service = LiveChatService.getInstance()
            .webService
            .getLiveMessages(1, PostRequest.getRequestBody(map))
        // Like getLiveChatDetail, this overrides both onFailure variants, so every failure path
        // clears live.
        service.enqueue(object : WebResponseCallback<LiveFullInformation>(App.getInstance()) {
            override fun onFailure() {
                live.value = null
            }

            override fun onResponse(response: WebResponse<LiveFullInformation>?) {
                if (response != null)
                    live.value = response.result
                else
                    live.value = null
            }

            override fun onFailure(errorCode: Int) {
                live.value = null
            }
        })
    }

    fun leftFromLive(userId: Long, liveId: Long) {
        val service = LiveChatService.getInstance()
            .webService
            .leftFromLive(1, userId, liveId)
        // Only the no-argument onFailure is overridden here (and in sendMessage), so the errorCode
        // path runs WebResponseCallback's own handling and does not touch leftUser.
        service.enqueue(object : WebResponseCallback<Any>(App.getInstance()) {
            override fun onFailure() {
                leftUser.value = null
            }

            override fun onResponse(response: WebResponse<Any>?) {
                if (response != null)
                    leftUser.value = response.result
                else
                    leftUser.value = null
            }
        })
    }

    /**
     * Shares its name with the sendMessage field, and each call publishes into that field.
     */
    fun sendMessage(liveId: Long, userId: Long, message: String) {
        val map = HashMap<String, Any>()
        map["liveId"] = liveId
        map["userId"] = userId
        map["messageContent"] = message
        val service = LiveChatService.getInstance()
            .webService
            .sendMessage(1, PostRequest.getRequestBody(map))
        service.enqueue(object : WebResponseCallback<LiveChatMessage>(App.getInstance()) {
            override fun onFailure() {
                sendMessage.value = null
            }

            override fun onResponse(response: WebResponse<LiveChatMessage>?) {
                if (response != null)
                    sendMessage.value = response.result
                else
                    sendMessage.value = null
            }
        })
    }
}
