package ir.talneto.gajino.ui.profile.editprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.remote.api.AuthorizationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.model.data.dto.Avatar
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebBase
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Profile updates (name, avatar, grade and field); registers the store the user installed the app from. */
class EditProfileViewModel : ViewModel() {

    /** The avatars to choose from and the profile update; no interface of the tree declares them. */
    interface EditProfileApi {
        @GET("api/v{api-version}/Profile/GetAvatars")
        fun getAvatars(@Path("api-version") apiVersion: Int): Call<WebResponse<List<Avatar>>>

        /** Body: firstName, lastName, avatarImgUrl, gradeId, fieldId. */
        @POST("api/v{api-version}/Profile/UpdateProfile")
        fun updateProfile(@Path("api-version") apiVersion: Int, @Body body: RequestBody): Call<WebResponse<Boolean>>
    }

    private class EditProfileService : WebBase<EditProfileApi>(EditProfileApi::class.java)

    val avatars = MutableLiveData<List<Avatar>>()

    /** null once saved, else the reason it was not. */
    val saveError = MutableLiveData<String?>()

    fun loadAvatars() {
        EditProfileService().webService.getAvatars(1).enqueue(object : WebResponseCallback<List<Avatar>>(App.getInstance()) {
            override fun onResponse(response: WebResponse<List<Avatar>>) {
                avatars.value = response.result ?: emptyList()
            }

            override fun onFailure() {
                avatars.value = emptyList()
            }
        })
    }

    fun saveProfile(firstName: String, lastName: String, avatarImgUrl: String?, gradeId: Long, fieldId: Long) {
        val body = PostRequest.getRequestBody(mapOf("firstName" to firstName, "lastName" to lastName,
            "avatarImgUrl" to avatarImgUrl, "gradeId" to gradeId, "fieldId" to fieldId))
        EditProfileService().webService.updateProfile(1, body).enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
            override fun onResponse(response: WebResponse<Boolean>) {
                saveError.value = if (response.result == true) null else response.message ?: ""
            }

            override fun onFailure() {
                saveError.value = ""
            }
        })
    }

    private val _userTypeForMarket = MutableLiveData<Boolean>()

    /** true once the server recorded the market type. */
    val userTypeForMarket: LiveData<Boolean> get() = _userTypeForMarket

    fun addUserToMarket(marketType: Int) {
        AuthorizationService.getInstance().webService.addUserToMarket(1, marketType)
            .enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
                override fun onResponse(response: WebResponse<Boolean>) {
                    _userTypeForMarket.value = response.result == true
                }

                override fun onFailure() {
                    _userTypeForMarket.value = false
                }
            })
    }
}
