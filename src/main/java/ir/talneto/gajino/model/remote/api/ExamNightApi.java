/*
 * One Retrofit call: examMediaGroupId, an int, fills the path, e.g. GetSolveExamVideos/12, and the
 * reply carries one OnlineExamMediaGroupDTO.
 */
package ir.talneto.gajino.model.remote.api;

import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Exam-night endpoints: the solution videos of an exam's media group. */
public interface ExamNightApi {
    @GET("api/v{api-version}/ExamNight/GetSolveExamVideos/{examMediaGroupId}")
    Call<WebResponse<OnlineExamMediaGroupDTO>> getSolveExamVideos(@Path("api-version") int apiVersion, @Path("examMediaGroupId") int examMediaGroupId);
}
