/*
 * Each method returns an unsent Retrofit Call whose path carries {api-version} from apiVersion. Id
 * types differ by endpoint. examId is a long in endExam and getExamQuestions but an int in
 * getBudgetingByExamId and getBasicResult. userId is a long in getCandidCodeForGajinoProfile but
 * an int in getFinalExamResultSecurityKey, so callers must pass the matching type.
 */
package ir.talneto.gajino.model.remote.api;

import java.util.List;

import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.data.dto.HasStartedExamDTO;
import ir.talneto.gajino.model.data.dto.OnlineExamMainPageSecondDTO;
import ir.talneto.gajino.model.data.dto.OnlineExamQuestion;
import ir.talneto.gajino.model.data.entity.onlineexam.BasicResultBookReport;
import ir.talneto.gajino.model.data.dto.SolveExamBean;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Online exam endpoints, served from WebBase.BASE_URL_ONLINE_EXAM. */
public interface OnlineExamApi {
    /**
     * Has the same shape as AuthorizationApi.getDateTime, a String payload, but lives under the
     * OnlineExam path.
     */
    @GET("api/v{api-version}/OnlineExam/GetDateTime")
    Call<WebResponse<String>> getDateTime(@Path("api-version") int apiVersion);

    /**
     * userId is a long path segment, e.g. GetCandidCode/42.
     */
    @GET("api/v{api-version}/OnlineExam/GetCandidCode/{userId}")
    Call<WebResponse<String>> getCandidCodeForGajinoProfile(@Path("api-version") int apiVersion, @Path("userId") long userId);

    /**
     * A POST with a prebuilt RequestBody, answered by one SolveExamBean.
     */
    @POST("api/v{api-version}/OnlineExam/GetItemList")
    Call<WebResponse<SolveExamBean>> getItemList(@Path("api-version") int apiVersion, @Body RequestBody body);

    /**
     * customerId is a path segment, e.g. HasStartedExam/42.
     */
    @GET("api/v{api-version}/OnlineExam/HasStartedExam/{customerId}")
    Call<WebResponse<HasStartedExamDTO>> hasStartedExam(@Path("api-version") int apiVersion, @Path("customerId") long customerId);

    /**
     * Both values are query parameters, e.g. ?examId=3&userId=8.
     */
    @GET("api/v{api-version}/OnlineExam/GetFinalExamResultSecurityKey")
    Call<WebResponse<String>> getFinalExamResultSecurityKey(@Path("api-version") int apiVersion, @Query("examId") long examId, @Query("userId") int userId);

    /**
     * examId is an int path segment here, and the budgeting comes back as one String.
     */
    @GET("api/v{api-version}/OnlineExam/GetBudgeting/{examId}")
    Call<WebResponse<String>> getBudgetingByExamId(@Path("api-version") int apiVersion, @Path("examId") int examId);

    /**
     * gradeFieldId and userId travel as query parameters, not as path segments.
     */
    @GET("api/v{api-version}/OnlineExam/GetMainExamPage")
    Call<WebResponse<OnlineExamMainPageSecondDTO>> getMainExamPage(@Path("api-version") int apiVersion, @Query("gradeFieldId") long gradeFieldId, @Query("userId") long userId);

    /**
     * getExam, registerInExam and insertExamPercentage take a prebuilt RequestBody, such as
     * PostRequest.getRequestBody makes, and the caller sets its fields.
     */
    @POST("api/v{api-version}/OnlineExam/GetExam")
    Call<WebResponse<List<Exam>>> getExam(@Path("api-version") int apiVersion, @Body RequestBody body);

    @POST("api/v{api-version}/OnlineExam/RegisterInExam")
    Call<WebResponse<Boolean>> registerInExam(@Path("api-version") int apiVersion, @Body RequestBody body);

    /**
     * The payload is typed Object, so nothing in it is mapped to a model.
     */
    @POST("api/v{api-version}/OnlineExam/InsertExamPercentage")
    Call<WebResponse<Object>> insertExamPercentage(@Path("api-version") int apiVersion, @Body RequestBody body);

    /** Closes an exam the user started and chose not to continue. */
    @POST("api/v{api-version}/OnlineExam/EndExam/{examId}")
    Call<WebResponse<Boolean>> endExam(@Path("api-version") int apiVersion, @Path("examId") long examId);

    /** The questions of an exam the user is registered in, with the options already chosen; the first call starts the exam. */
    @GET("api/v{api-version}/OnlineExam/GetExamQuestions/{examId}")
    Call<WebResponse<List<OnlineExamQuestion>>> getExamQuestions(@Path("api-version") int apiVersion, @Path("examId") long examId);

    /** The user's correct, wrong and unanswered counts per book of a finished exam. */
    @GET("api/v{api-version}/OnlineExam/GetBasicResult/{examId}")
    Call<WebResponse<List<BasicResultBookReport>>> getBasicResult(@Path("api-version") int apiVersion, @Path("examId") int examId);

    /** Sends the answers of an exam; those that could not be sent stay in ExamAnswerQueue. */
    @POST("api/v{api-version}/OnlineExam/SaveAnswers")
    Call<WebResponse<Boolean>> saveAnswers(@Path("api-version") int apiVersion, @Body RequestBody body);
}
