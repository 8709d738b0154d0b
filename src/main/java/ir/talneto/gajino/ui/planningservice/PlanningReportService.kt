/*
 * Declares five Retrofit endpoints for the planning service's exam reports and exposes them
 * through one lazily created PlanningReportService. Callers take the interface from
 * instance.webService, as the view models do, and enqueue the Call it returns. Every path takes
 * the API version as its v{api-version} segment, so passing 1 gives api/v1/Planning/….
 */
package ir.talneto.gajino.ui.planningservice

import ir.talneto.gajino.model.data.entity.planning.ExamAnswerSheetResult
import ir.talneto.gajino.model.data.entity.planning.ExamChapterPercentResult
import ir.talneto.gajino.model.data.entity.planning.ExamDetailByChapterResult
import ir.talneto.gajino.model.data.entity.planning.ExamResultChart
import ir.talneto.gajino.model.data.entity.planning.LastExamResult
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The planning service's exam reports (educational status, one exam's report, a chapter's exam
 * history). No interface of the network core declares them; the paths follow PlanningApi's.
 */
interface PlanningReportApi {
    @GET("api/v{api-version}/Planning/GetLastExamResultSummery")
    fun getLastExamResultSummery(@Path("api-version") apiVersion: Int): Call<WebResponse<LastExamResult>>

    /**
     * bookId is sent as a query parameter, so bookId 5 requests
     * …/GetExamChapterPercentForChart?bookId=5.
     */
    @GET("api/v{api-version}/Planning/GetExamChapterPercentForChart")
    fun getExamChapterPercentForChart(
        @Path("api-version") apiVersion: Int,
        @Query("bookId") bookId: Long
    ): Call<WebResponse<List<ExamChapterPercentResult>>>

    @GET("api/v{api-version}/Planning/GetExamAnswerSheetBySettingId")
    fun getExamAnswerSheetBySettingId(
        @Path("api-version") apiVersion: Int,
        @Query("settingId") settingId: Int
    ): Call<WebResponse<ArrayList<ExamAnswerSheetResult>>>

    /**
     * Takes the same settingId query as the answer-sheet endpoint, but returns chart points
     * instead of answers.
     */
    @GET("api/v{api-version}/Planning/GetExamResultByChapterAndSetting")
    fun getExamResultByChapterAndSetting(
        @Path("api-version") apiVersion: Int,
        @Query("settingId") settingId: Int
    ): Call<WebResponse<ArrayList<ExamResultChart>>>

    /** Body: chapterId, fromDate, toDate ("yyyy-MM-dd HH:mm:ss"). */
    @POST("api/v{api-version}/Planning/GetExamDetailByChapter")
    fun getExamDetailByChapter(
        @Path("api-version") apiVersion: Int,
        @Body body: RequestBody
    ): Call<WebResponse<List<ExamDetailByChapterResult>>>
}

/**
 * The private constructor means the companion's lazy instance is the only way to get one. Kotlin's
 * default lazy is synchronized, so concurrent first calls share a single instance.
 */
class PlanningReportService private constructor() :
    WebBase<PlanningReportApi>(PlanningReportApi::class.java) {

    companion object {
        @JvmStatic
        val instance: PlanningReportService by lazy { PlanningReportService() }
    }
}
