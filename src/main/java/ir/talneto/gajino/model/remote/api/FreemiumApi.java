package ir.talneto.gajino.model.remote.api;

import ir.talneto.gajino.model.data.entity.freemium.FreemiumItemUsage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** How much of the free allowance the user has used. */
public interface FreemiumApi {
    @GET("api/v{api-version}/Freemium/GetFreemiumItemUserUsage")
    Call<WebResponse<FreemiumItemUsage>> getFreemiumItemUserUsage(@Path("api-version") int apiVersion);
}
