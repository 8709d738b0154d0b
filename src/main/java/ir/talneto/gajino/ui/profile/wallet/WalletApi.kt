/*
 * Declares two Retrofit endpoints that return RxJava Singles, plus WalletService, a singleton
 * whose WebBase parent builds the client for WalletApi. Both paths put the apiVersion argument
 * into the version segment; for example, 1 gives /api/v1/Profile/GetTopStudents.
 */
package ir.talneto.gajino.ui.profile.wallet

import io.reactivex.Single
import ir.talneto.gajino.model.data.dto.SendRewardResponse
import ir.talneto.gajino.model.data.dto.TopStudentBean
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Reward claims and the students' ranking; no interface of the network core declares them. */
interface WalletApi {
    /** Body: rewardId, score. */
    @POST("/api/v{api-version}/Profile/ApplyReward")
    fun sendReward(@Path("api-version") apiVersion: Int, @Body body: RequestBody): Single<WebResponse<SendRewardResponse>>

    @GET("/api/v{api-version}/Profile/GetTopStudents")
    fun getTopStudents(@Path("api-version") apiVersion: Int): Single<WebResponse<TopStudentBean>>
}

class WalletService private constructor() : WebBase<WalletApi>(WalletApi::class.java) {
    companion object {
        /**
         * by lazy creates the service on first access, in the default synchronized mode, so every
         * caller shares one instance.
         */
        val instance: WalletService by lazy { WalletService() }
    }
}
