/*
 * Each method returns an unsent Retrofit Call, so no request leaves until the caller executes or
 * enqueues it. The {api-version} segment is filled from apiVersion, so 2 gives
 * api/v2/Authorization/... The OTP steps pass their values as HTTP headers. confirmSms and
 * registerDeviceToken take a prebuilt RequestBody, such as PostRequest.getRequestBody makes.
 */
package ir.talneto.gajino.model.remote.api;

import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.data.dto.HelloGajino;
import ir.talneto.gajino.model.data.dto.OTPSendCodeRequest;
import ir.talneto.gajino.model.data.dto.StartOTPSessionDTO;
import ir.talneto.gajino.model.data.dto.User;
import ir.talneto.gajino.model.data.dto.UserStatusModel;
import okhttp3.RequestBody;
import retrofit2.http.Header;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Log-in, session and device endpoints. The OTP session is opened with a signed guid; the code is
 * then requested with the encrypted mobile number and confirmed with the code the user received.
 */
public interface AuthorizationApi {
    /**
     * Retrofit skips a header whose value is null, so a null guid or signature sends the request
     * without that header.
     */
    @GET("api/v{api-version}/Authorization/StartOTPSession")
    Call<StartOTPSessionDTO> startOTPSession(@Path("api-version") int apiVersion, @Header("guid") String guid, @Header("signature") String signGuid);

    /**
     * The OTPSendCodeRequest body is serialized by the Retrofit converter, unlike the prebuilt
     * RequestBody bodies, which are sent as given.
     */
    @POST("api/v{api-version}/Authorization/SendCode")
    Call<HelloGajino> topSendCOde(@Path("api-version") int apiVersion, @Header("guid") String guid, @Header("otpSessionId") String otpSessionId,
                                  @Header("signature") String signature, @Body OTPSendCodeRequest body);

    @POST("api/v{api-version}/Authorization/ConfirmSms")
    Call<WebResponse<Auth>> confirmSms(@Path("api-version") int apiVersion, @Body RequestBody body);

    @GET("api/v{api-version}/Authorization/GetBaseUserInfo")
    Call<WebResponse<User>> getBaseUserInfo(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/Authorization/GetUserStatus")
    Call<WebResponse<UserStatusModel>> getUserStatus(@Path("api-version") int apiVersion);

    @POST("api/v{api-version}/Authorization/RegisterDeviceToken")
    Call<WebResponse<Boolean>> registerDeviceToken(@Path("api-version") int apiVersion, @Body RequestBody body);

    @GET("api/v{api-version}/Authorization/GetDateTime")
    Call<WebResponse<String>> getDateTime(@Path("api-version") int apiVersion);

    /**
     * imei goes in the query string, e.g. Logout?imei=..., and a null imei is left out of the URL.
     */
    @POST("api/v{api-version}/Authorization/Logout")
    Call<WebResponse<Boolean>> logout(@Path("api-version") int apiVersion, @Query("imei") String imei);

    @POST("api/v{api-version}/Authorization/AddUserToMarket")
    Call<WebResponse<Boolean>> addUserToMarket(@Path("api-version") int apiVersion, @Query("marketType") int marketType);
}
