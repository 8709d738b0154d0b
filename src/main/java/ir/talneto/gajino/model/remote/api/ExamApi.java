package ir.talneto.gajino.model.remote.api;

import java.util.List;

import ir.talneto.gajino.model.data.dto.CommonResponseModel;
import ir.talneto.gajino.model.data.dto.DeskBookModel;
import ir.talneto.gajino.model.data.dto.ExamSettings;
import ir.talneto.gajino.model.data.dto.Quiz;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Self-exam and quiz endpoints: exam settings, starting or continuing a quiz and saving answers. */
public interface ExamApi {
    /**
     * Each method returns an unsent Retrofit Call, and {api-version} in every path comes from
     * apiVersion. Settings and answers go in a prebuilt RequestBody, while ids such as subjectId,
     * chapterId and settingId are path segments. A settingId is a long path value shared by
     * startNewExam, continueActiveExam, saveMiniQuiz and saveExam.
     */
    @GET("api/v{api-version}/Exam/GetActiveExam")
    Call<WebResponse<Long>> getActiveExam(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/Exam/GetDeskBooksWithChapters")
    Call<WebResponse<List<DeskBookModel>>> getDeskBooksWithChaptersForExam(@Path("api-version") int apiVersion);

    /**
     * saveChapterSetting replies with a full ExamSettings, whereas saveExamSetting replies with
     * only a Long.
     */
    @POST("api/v{api-version}/Exam/SaveChapterSetting")
    Call<WebResponse<ExamSettings>> saveChapterSetting(@Path("api-version") int apiVersion, @Body RequestBody body);

    @POST("api/v{api-version}/Exam/SaveExamSetting")
    Call<WebResponse<Long>> saveExamSetting(@Path("api-version") int apiVersion, @Body RequestBody body);

    /**
     * Both lists use CommonResponseModel, so difficulties and question types share one item shape.
     */
    @GET("api/v{api-version}/Exam/GetQuestionDifficulty")
    Call<WebResponse<List<CommonResponseModel>>> getQuestionDifficulty(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/Exam/GetQuestionTypes")
    Call<WebResponse<List<CommonResponseModel>>> getQuestionTypes(@Path("api-version") int apiVersion);

    /**
     * subjectId fills the path and continueExam is appended as a query, e.g.
     * StartMiniQuiz/7?continueExam=true.
     */
    @GET("api/v{api-version}/Exam/StartMiniQuiz/{subjectId}")
    Call<WebResponse<Quiz>> startMiniQuiz(@Path("api-version") int apiVersion, @Path("subjectId") long subjectId, @Query("continueExam") boolean continueExam);

    /**
     * chapterId is a long path segment. Unlike startMiniQuiz, this call has no continue flag.
     */
    @GET("api/v{api-version}/Exam/GetChapterQuiz/{chapterId}")
    Call<WebResponse<Quiz>> getChapterQuiz(@Path("api-version") int apiVersion, @Path("chapterId") long chapterId);

    /**
     * continueActiveExam and startNewExam take the same settingId path value and differ only in
     * the endpoint they call.
     */
    @GET("api/v{api-version}/Exam/ContinueActiveExam/{settingId}")
    Call<WebResponse<Quiz>> continueActiveExam(@Path("api-version") int apiVersion, @Path("settingId") long settingId);

    @GET("api/v{api-version}/Exam/StartNewExam/{settingId}")
    Call<WebResponse<Quiz>> startNewExam(@Path("api-version") int apiVersion, @Path("settingId") long settingId);

    @GET("api/v{api-version}/Exam/HasActiveMiniQuiz/{subjectId}")
    Call<WebResponse<Boolean>> hasActiveMiniQuiz(@Path("api-version") int apiVersion, @Path("subjectId") long subjectId);

    /**
     * settingId picks the exam in the path, while the answers travel in the prebuilt RequestBody.
     */
    @POST("api/v{api-version}/Exam/SaveMiniQuiz/{settingId}")
    Call<WebResponse<Boolean>> saveMiniQuiz(@Path("api-version") int apiVersion, @Path("settingId") long settingId, @Body RequestBody body);

    @POST("api/v{api-version}/Exam/SaveExam/{settingId}")
    Call<WebResponse<Boolean>> saveExam(@Path("api-version") int apiVersion, @Path("settingId") long settingId, @Body RequestBody body);
}
