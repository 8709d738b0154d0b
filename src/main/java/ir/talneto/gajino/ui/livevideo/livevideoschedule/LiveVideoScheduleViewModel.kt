/*
 * Sends the live chat requests through LiveChatService and publishes each answer in a LiveData
 * that the fragment observes. Both calls are enqueued, so results arrive later through
 * WebResponseCallback. Failures post null, which the fragment reads as an empty list or as a join
 * that did not succeed.
 */
package ir.talneto.gajino.ui.livevideo.livevideoschedule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.livechat.LiveChat
import ir.talneto.gajino.model.remote.api.LiveChatService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class LiveVideoScheduleViewModel : ViewModel() {
    /**
     * Holds null after a failed load; otherwise holds the server's list.
     */
    private val _liveChatList = MutableLiveData<List<LiveChat>>()
    /**
     * Typed Any because only whether the result is null matters to the fragment.
     */
    private val _joinUser = MutableLiveData<Any>()

    fun getLiveChatList() {
        val api = LiveChatService.getInstance().webService
        val call = api.getLiveChatList(1)
        call.enqueue(object : WebResponseCallback<List<LiveChat>>(App.getInstance()) {
            override fun onFailure() {
                _liveChatList.value = (null)
            }

            override fun onResponse(response: WebResponse<List<LiveChat>>?) {
                _liveChatList.value = (response!!.result)
            }
        })
    }

    fun joinInLive(userId: Long, liveId: Long) {
        // The body sent to the server is this map with keys userId and liveId, converted by
        // PostRequest.getRequestBody.
        val map: HashMap<String, Any> = HashMap()
        map["userId"] = userId
        map["liveId"] = liveId
        val api = LiveChatService.getInstance().webService
        val call = api.joinInLive(1, PostRequest.getRequestBody(map))
        call.enqueue(object : WebResponseCallback<Any>(App.getInstance()) {
            override fun onFailure() {
                _joinUser.value = null
            }

            override fun onResponse(response: WebResponse<Any>?) {
                // A non-null response posts its result, which may itself be null; the fragment
                // opens the live only for a non-null value.
                if (response != null) {
                    _joinUser.value = response.result
                } else {
                    _joinUser.value = null
                }
            }

            // An HTTP error posts null like the other failures, so the screen does not open the live.
            override fun onFailure(errorCode: Int) {
                _joinUser.value = null
            }
        })
    }

    /**
     * The getters hand out the mutable objects themselves, so observers and callers share the same
     * instances the callbacks write to.
     */
    val liveChatList: MutableLiveData<List<LiveChat>>
        get() = _liveChatList
    val joinUser: MutableLiveData<Any>
        get() = _joinUser
}
