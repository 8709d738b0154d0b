/*
 * Each method returns an unsent Retrofit Call, with {api-version} filled from apiVersion, e.g. 1
 * gives api/v1/LiveChat/... Requests with several fields (joinInLive, getLiveMessages,
 * sendMessage) take a prebuilt RequestBody, while getLiveChatDetail puts liveId in the path.
 */
package ir.talneto.gajino.model.remote.api;

import java.util.List;

import ir.talneto.gajino.model.data.entity.livechat.LiveChat;
import ir.talneto.gajino.model.data.entity.livechat.LiveChatDetail;
import ir.talneto.gajino.model.data.entity.livechat.LiveChatMessage;
import ir.talneto.gajino.model.data.entity.livechat.LiveFullInformation;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Live class endpoints: the schedule, joining and leaving, and the chat of a live class. */
public interface LiveChatApi {
    @GET("api/v{api-version}/LiveChat/GetLiveChatList")
    Call<WebResponse<List<LiveChat>>> getLiveChatList(@Path("api-version") int apiVersion);

    /**
     * The reply is typed Object, so nothing in its payload is mapped to a model here.
     */
    @POST("api/v{api-version}/LiveChat/JoinInLive")
    Call<WebResponse<Object>> joinInLive(@Path("api-version") int apiVersion, @Body RequestBody body);

    @GET("api/v{api-version}/LiveChat/GetLiveChatDetail/{liveId}")
    Call<WebResponse<LiveChatDetail>> getLiveChatDetail(@Path("api-version") int apiVersion, @Path("liveId") long liveId);

    @POST("api/v{api-version}/LiveChat/GetLiveMessages")
    Call<WebResponse<LiveFullInformation>> getLiveMessages(@Path("api-version") int apiVersion, @Body RequestBody body);

    /**
     * Both ids go in the query string, e.g. LeftFromLive?userId=5&liveId=9, and the POST carries
     * no body.
     */
    @POST("api/v{api-version}/LiveChat/LeftFromLive")
    Call<WebResponse<Object>> leftFromLive(@Path("api-version") int apiVersion, @Query("userId") long userId, @Query("liveId") long liveId);

    /**
     * Replies with a LiveChatMessage rather than a plain success flag.
     */
    @POST("api/v{api-version}/LiveChat/SendMessage")
    Call<WebResponse<LiveChatMessage>> sendMessage(@Path("api-version") int apiVersion, @Body RequestBody body);
}
