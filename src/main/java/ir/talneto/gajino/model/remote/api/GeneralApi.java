/*
 * Declares Retrofit endpoints for app settings, dashboard, banners, likes and view counts, notes,
 * version checks, course categories, in-app store payments, notification topics, app rating and
 * video feedback. Retrofit builds the implementation, and each method only returns a Call that
 * does nothing until it is executed or enqueued. Most calls decode their payload into the generic
 * WebResponse wrapper. Many endpoints take the API version as an int that fills the {api-version}
 * placeholder, so callers pick the server version per call. Other endpoints fix v1 in the path.
 */
package ir.talneto.gajino.model.remote.api;

import ir.talneto.gajino.model.data.dto.AppSetting;
import ir.talneto.gajino.model.data.dto.Banner;
import ir.talneto.gajino.model.data.dto.CafeBazaarSavePayRequestBody;
import ir.talneto.gajino.model.data.dto.CafeBazaarSavePayResponseBody;
import ir.talneto.gajino.model.data.dto.CafeBazaarVerifyPaymentBody;
import ir.talneto.gajino.model.data.dto.CafeBazaarVerifyPaymentResponse;
import ir.talneto.gajino.model.data.dto.ColorCodeBean;
import ir.talneto.gajino.model.data.dto.DashBoardBean;
import ir.talneto.gajino.model.data.dto.Feedback;
import ir.talneto.gajino.model.data.dto.MenuBean;
import ir.talneto.gajino.model.data.dto.MyketSavePayRequestBody;
import ir.talneto.gajino.model.data.dto.MyketSavePayResponseBody;
import ir.talneto.gajino.model.data.dto.MyketVerifyPaymentBody;
import ir.talneto.gajino.model.data.dto.Note;
import ir.talneto.gajino.model.data.dto.NoteToSave;
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions;
import ir.talneto.gajino.model.data.dto.RateValue;
import ir.talneto.gajino.model.data.dto.UserFreemuimCount;
import ir.talneto.gajino.model.data.dto.Version;
import ir.talneto.gajino.model.data.entity.forceupdate.ForceUpdate;
import ir.talneto.gajino.model.data.entity.usercontentlike.UserContentLike;
import ir.talneto.gajino.model.data.entity.video.CourseCategoryEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GeneralApi {
    /**
     * Unlike most paths here, this one starts with "/", so Retrofit resolves it from the host root
     * and ignores any path segment in the base URL. With apiVersion 2 and gradefieldId 7, the
     * request path is /api/v2/UserEducation/GetBooksColorCodes/7.
     */
    @GET("/api/v{api-version}/UserEducation/GetBooksColorCodes/{gradefieldId}")
    Call<WebResponse<ColorCodeBean>> getColorCode(@Path("api-version") int apiVersion, @Path("gradefieldId") long gradefieldId);

    /**
     * The path fixes v1, so this endpoint ignores whatever version the other calls pass in.
     */
    @GET("api/v1/Profile/GetUserSettings")
    Call<WebResponse<AppSetting>> getAppSettings();

    @GET("api/v{api-version}/ExternalServiceDashBoard/GetAllActives")
    Call<WebResponse<DashBoardBean>> getDynamicDashboard(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/video/GetCategoryVideo")
    Call<WebResponse<MenuBean>> getTopMenu(@Path("api-version") int apiVersion);

    @GET("api/v1/Profile/GetUserFreemuimCount")
    Call<WebResponse<List<UserFreemuimCount>>> GetUserFreemuimCount();

    @GET("api/v1/notification/Banner/GetBannerByGroupId")
    Call<WebResponse<List<Banner>>> getBannerByGroupId(@Query("groupId") int groupId);

    /**
     * The three ints are appended as query parameters in declaration order. For example, 1, 40 and
     * 2 produce ?ContentType=1&ContentId=40&MediaType=2.
     */
    @GET("api/v{api-version}/Video/GetUserContentLike")
    Call<WebResponse<UserContentLike>> getUserContentLike(@Path("api-version") int apiVersion, @Query("ContentType") int contentType, @Query("ContentId") int contentId, @Query("MediaType") int mediaType);

    /**
     * The caller serializes the RequestBody itself, so no converter touches it and its media type
     * is whatever the caller set.
     */
    @POST("api/v{api-version}/Video/AddUserContentLike")
    Call<WebResponse<UserContentLike>> addUserContentLike(@Path("api-version") int apiVersion, @Body RequestBody requestBody);

    /**
     * The raw WebResponse type gives the converter no payload type, so any data field is decoded
     * without a declared shape.
     */
    @POST("api/v{api-version}/Video/CountViews")
    Call<WebResponse> getVideoCountViews(@Path("api-version") int apiVersion, @Body RequestBody requestBody);

    /**
     * The call returns ResponseBody, so the response skips the converter and the caller gets the
     * raw bytes. The caller must read and close the body itself.
     */
    @GET("api/v{api-version}/VideoCourseStream/PlayList/{videoId}")
    Call<ResponseBody> checkPaymentForVideoCourse(@Path("api-version") int apiVersion, @Path("videoId") int videoId);

    /**
     * The Integer result is the only data returned to the caller after the note is saved.
     */
    @POST("api/v{api-version}/Note/AddOrUpdateNote")
    Call<WebResponse<Integer>> addOrUpdateNote(@Path("api-version") int apiVersion, @Body NoteToSave note);

    /**
     * Both the API version and the app's version code go into the path. For example, 1 and 120
     * give api/v1/Version/AndroidVersion/120.
     */
    @GET("api/v{api-version}/Version/AndroidVersion/{versionCode}")
    Call<WebResponse<Version>> getVersion(@Path("api-version") int apiVersion, @Path("versionCode") int versionCode);

    @GET("api/v{api-version}/Version/GetSoftwareUpdateInfoLastVersion")
    Call<WebResponse<ForceUpdate>> getSoftwareUpdateInfoLastVersion(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/videoCourse/CourseCategory/{gradeFieldId}")
    Call<WebResponse<ArrayList<CourseCategoryEntity>>> getCourseCategories(@Path("api-version") int apiVersion, @Path("gradeFieldId") int gradeFieldId);

    @GET("api/v{api-version}/videoCourse/CourseCategory/GetById/{courseId}")
    Call<WebResponse<CourseCategoryEntity>> getCourseCategoryById(@Path("api-version") int apiVersion, @Path("courseId") int courseId);

    //region [start]   payments Api
    @POST("/GajinoPay/Myket/SavePayRequestMyket")
    Call<WebResponse<Boolean>> savePayRequestMyket(@Body MyketSavePayRequestBody body);

    /**
     * The payment paths begin with "/", so they resolve against the host root rather than under
     * the base URL's api path. The save-request and save-response calls return a Boolean payload.
     */
    @POST("/GajinoPay/Myket/SavePayResponseMyket")
    Call<WebResponse<Boolean>> savePayResponseMyket(@Body MyketSavePayResponseBody body);

    /**
     * This verify call uses the raw WebResponse, whereas the verify call below declares a typed
     * response, so callers of the two flows read their results differently.
     */
    @POST("/GajinoPay/Myket/ReceivePay")
    Call<WebResponse> verifyMyketPayment(@Body MyketVerifyPaymentBody body);

    @POST("/GajinoPay/CafeBazar/SavePayRequestCafeBazaar")
    Call<WebResponse<Boolean>> savePayRequestCafeBazaar(@Body CafeBazaarSavePayRequestBody body);

    @POST("/GajinoPay/CafeBazar/SavePayResponseCafeBazaar")
    Call<WebResponse<Boolean>> savePayResponseCafeBazaar(@Body CafeBazaarSavePayResponseBody body);

    /**
     * The verification result arrives as a typed CafeBazaarVerifyPaymentResponse inside the
     * WebResponse wrapper.
     */
    @POST("/GajinoPay/CafeBazar/ReceivePay")
    Call<WebResponse<CafeBazaarVerifyPaymentResponse>>
    verifyCafeBazaarPayment(@Body CafeBazaarVerifyPaymentBody body);
    //endregion

    @GET("api/v{api-version}/Notification/GetTopics")
    Call<WebResponse<List<String>>> getNotificationTopics(@Path("api-version") int apiVersion);

    //region [start]   app rate
    @POST("api/v1/Profile/InsertUserRate")
    Call<WebResponse<Boolean>> setAppRate(@Body RateValue rateValue);
    //endregion

    @GET("api/v{api-version}/Note/GetNoteText")
    Call<WebResponse<Note>> getNoteText (@Path("api-version") int apiVersion, @Query( "ChapterId") long chapterId);

    /**
     * The call takes only the API version and returns the terms as one PackageTermsAndConditions
     * object.
     */
    @GET("api/v{api-version}/Dashboard/GetSettingTermsAndConditions")
    Call<WebResponse<PackageTermsAndConditions>> getSettingTermsAndConditions(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/Feedback/GetVideoFeedBackAnswers")
    Call<WebResponse<Feedback>> getVideoFeedBackAnswers(@Path("api-version") int apiVersion);

    /**
     * The feedback is sent as a caller-built RequestBody, and the Boolean reports the save result.
     */
    @POST("api/v{api-version}/Feedback/SaveMediaFeedBack")
    Call<WebResponse<Boolean>> saveVideoFeedback(@Path("api-version") int apiVersion, @Body RequestBody requestBody);

    /**
     * mediaId goes in the query string. For example, 55 gives ?mediaId=55.
     */
    @GET("api/v{api-version}/Feedback/HasFeedBack")
    Call<WebResponse<Boolean>> hasFeedBack(@Path("api-version") int apiVersion, @Query("mediaId") long mediaId);
}
