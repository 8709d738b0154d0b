package ir.talneto.gajino.ui.profile.setting

import ir.talneto.gajino.model.data.dto.NotificationSettingItem
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The user's notification settings; no interface of the network core declares them. */
interface SettingApi {
    @GET("api/v{api-version}/Notification/GetUserNotificationSettings")
    fun getNotificationSettings(@Path("api-version") apiVersion: Int): Call<WebResponse<List<NotificationSettingItem>>>

    @POST("api/v{api-version}/Notification/UpdateUserNotificationSettings")
    fun updateNotificationSettings(
        @Path("api-version") apiVersion: Int,
        @Body settings: List<NotificationSettingItem>
    ): Call<WebResponse<Boolean>>
}

class SettingService private constructor() : WebBase<SettingApi>(SettingApi::class.java) {
    companion object {
        val instance: SettingService by lazy { SettingService() }
    }
}
