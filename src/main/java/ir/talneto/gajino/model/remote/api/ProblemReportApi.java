package ir.talneto.gajino.model.remote.api;

import java.util.List;

import ir.talneto.gajino.model.data.entity.ProblemReport.UserContentError;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Content error reports: the report types offered for a kind of content, and sending a report. */
public interface ProblemReportApi {
    @GET("api/v{api-version}/ProblemReport/UserContentErrors/{reportType}")
    Call<WebResponse<List<UserContentError>>> userContentErrors(@Path("api-version") int apiVersion, @Path("reportType") int reportType);

    @POST("api/v{api-version}/ProblemReport/AddErrorReport")
    Call<WebResponse<Object>> addErrorReport(@Path("api-version") int apiVersion, @Body RequestBody body);
}
