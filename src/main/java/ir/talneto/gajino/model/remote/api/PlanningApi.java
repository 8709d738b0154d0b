/*
 * Each method returns an unsent Retrofit Call, and every one is a POST whose criteria travel in a
 * prebuilt RequestBody rather than in the URL; {api-version} comes from apiVersion.
 */
package ir.talneto.gajino.model.remote.api;

import java.util.ArrayList;

import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.data.entity.planning.Plan;
import ir.talneto.gajino.model.data.entity.planning.PlanningInfo;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Study-planning endpoints: the exam calendar, a day's plan and its lesson items. */
public interface PlanningApi {
    @POST("api/v{api-version}/Planning/GetExamsForCalendar")
    Call<WebResponse<ArrayList<Exam>>> getExamsForCalendar(@Path("api-version") int apiVersion, @Body RequestBody body);

    @POST("api/v{api-version}/Planning/GetPlanningInfo")
    Call<WebResponse<PlanningInfo>> getPlanningInfo(@Path("api-version") int apiVersion, @Body RequestBody body);

    /**
     * Replies with one Plan, that is, one day with its LessonPlaning list.
     */
    @POST("api/v{api-version}/Planning/GetPlaning")
    Call<WebResponse<Plan>> getPlaning(@Path("api-version") int apiVersion, @Body RequestBody body);

    /**
     * insertLessonPlaning, deleteLessonPlaning and setSettingIdForLessonItem reply with an Object
     * payload, so no result is mapped to a model.
     */
    @POST("api/v{api-version}/Planning/InsertLessonPlaning")
    Call<WebResponse<Object>> insertLessonPlaning(@Path("api-version") int apiVersion, @Body RequestBody body);

    @POST("api/v{api-version}/Planning/DeleteLessonPlaning")
    Call<WebResponse<Object>> deleteLessonPlaning(@Path("api-version") int apiVersion, @Body RequestBody body);

    @POST("api/v{api-version}/Planning/SetSettingIdForLessonItem")
    Call<WebResponse<Object>> setSettingIdForLessonItem(@Path("api-version") int apiVersion, @Body RequestBody body);
}
