/*
 * Declares the Retrofit endpoints for settings and wallet terms, app version checks, user scores,
 * chapter notes, notification topics and media feedback. Each endpoint returns an RxJava Single
 * that wraps a WebResponse. Every method takes an apiVersion, which Retrofit puts into the
 * {api-version} path segment, so each call chooses its own API version. Paths that start with "/"
 * resolve from the host root rather than from the base URL's path.
 */
package ir.talneto.gajino.model.remote.rx

import io.reactivex.Single
import ir.talneto.gajino.model.data.dto.Feedback
import ir.talneto.gajino.model.data.dto.Note
import ir.talneto.gajino.model.data.dto.NoteToSave
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions
import ir.talneto.gajino.model.data.dto.UserScoreModel
import ir.talneto.gajino.model.data.dto.Version
import ir.talneto.gajino.model.data.dto.WalletScoreDTO
import ir.talneto.gajino.model.data.dto.WalletTermsAndCondition
import ir.talneto.gajino.model.remote.api.WebResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GeneralRxApi {

    @GET("api/v{api-version}/Dashboard/GetSettingTermsAndConditions")
    fun getSettingTermsAndConditions(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<PackageTermsAndConditions>>

    @GET("/api/v{api-version}/Dashboard/GetScoreTermsAndConditions")
    fun getWalletTermsAndConditions(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<WalletTermsAndCondition>>

    /**
     * Both values are path segments, so a call with apiVersion 2 and versionCode 15 requests
     * api/v2/Version/AndroidVersion/15.
     */
    @GET("api/v{api-version}/Version/AndroidVersion/{versionCode}")
    fun getVersion(
        @Path("api-version") apiVersion: Int,
        @Path("versionCode") versionCode: Int
    ): Single<WebResponse<Version>>

    /**
     * This endpoint and getUserScoresV2 use the same path but parse the response into different
     * types. The caller must pick the one that matches the body the server returns for the
     * apiVersion it passes.
     */
    @GET("/api/v{api-version}/Profile/GetUserScore")
    fun getUserScores(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<ArrayList<WalletScoreDTO>>>

    @GET("/api/v{api-version}/Profile/GetUserScore")
    fun getUserScoresV2(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<UserScoreModel>>

    /**
     * chapterId is sent as the ChapterId query parameter.
     */
    @GET("api/v{api-version}/Note/GetNoteText")
    fun getNoteText(
        @Path("api-version") apiVersion: Int,
        @Query("ChapterId") chapterId: Long
    ): Single<WebResponse<Note>>

    @POST("api/v{api-version}/Note/AddOrUpdateNote")
    fun addOrUpdateNote(
        @Path("api-version") apiVersion: Int,
        @Body body: NoteToSave?
    ): Single<WebResponse<Int>>

    @GET("api/v{api-version}/Notification/GetTopics")
    fun getNotificationTopics(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<String>>>

    @GET("api/v{api-version}/Feedback/GetVideoFeedBackAnswers")
    fun getVideoFeedBackAnswers(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<Feedback>>

    @GET("api/v{api-version}/Feedback/HasFeedBack")
    fun hasFeedBack(
        @Path("api-version") apiVersion: Int,
        @Query("mediaId") mediaId: Long
    ): Single<WebResponse<Boolean>>

    /**
     * Takes a raw OkHttp RequestBody, so the caller builds the content and its media type.
     */
    @POST("api/v{api-version}/Feedback/SaveMediaFeedBack")
    fun saveVideoFeedback(
        @Path("api-version") apiVersion: Int,
        @Body body: RequestBody?
    ): Single<WebResponse<Boolean>>
}
