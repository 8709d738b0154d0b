/*
 * Declares Retrofit endpoints for support tickets: listing subjects, creating tickets and
 * messages, paging a user's tickets, fetching messages and unread state, and updating message
 * status in bulk. Each method returns a deferred Call wrapped in WebResponse, and most take the
 * API version for the {api-version} path placeholder.
 */
package ir.talneto.gajino.model.remote.api;

import ir.talneto.gajino.model.data.dto.ChatModel;
import ir.talneto.gajino.model.data.dto.CreateMessage;
import ir.talneto.gajino.model.data.dto.CreateTicket;
import ir.talneto.gajino.model.data.dto.TicketBulkMessageAPIUpdateStatusDTO;
import ir.talneto.gajino.model.data.dto.TicketModel;
import ir.talneto.gajino.model.data.dto.TicketSubjectModel;
import ir.talneto.gajino.model.data.dto.UnreadTicket;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TicketApi {
    @GET("api/v{api-version}/TicketSubject/KeyValue")
    Call<WebResponse<List<TicketSubjectModel>>> getTicketSubjects(@Path("api-version") int apiVersion);

    @POST("api/v{api-version}/Ticket/InsertTicket")
    Call<WebResponse<TicketModel>> insertTicket(@Path("api-version") int apiVersion, @Body CreateTicket ticket);

    @POST("api/v{api-version}/Ticket/InsertMessage")
    Call<WebResponse<ChatModel>> insertMessage(@Path("api-version") int apiVersion, @Body CreateMessage message);

    /**
     * Path placeholders bind by name, and the URL keeps user, take and skip in that order. For
     * example, version 1, user 9, take 20 and skip 40 give api/v1/Ticket/GetTickets/9/20/40.
     */
    @GET("api/v{api-version}/Ticket/GetTickets/{createUserId}/{take}/{skip}")
    Call<WebResponse<List<TicketModel>>> getTickets(
            @Path("api-version") int apiVersion,
            @Path("createUserId") int createUserId,
            @Path("take") int take,
            @Path("skip") int skip
    );

    /**
     * lastInsertDate is put into a path segment and percent-encoded by default, so a "/" in the
     * string becomes %2F instead of starting a new segment.
     */
    @GET("api/v{api-version}/Ticket/GetMessagesByTicketId/{TicketId}/{LastInsertDate}")
    Call<WebResponse<List<ChatModel>>> getMessagesByTicketId(
            @Path("api-version") int apiVersion,
            @Path("TicketId") int ticketId,
            @Path("LastInsertDate") String lastInsertDate
    );

    @GET("api/v{api-version}/Ticket/GetTicketMessageByTicketIdAndMessageId/{ticketId}/{messageId}")
    Call<WebResponse<ChatModel>> getTicketMessageByTicketIdAndMessageId(
            @Path("api-version") int apiVersion,
            @Path("ticketId") int ticketId,
            @Path("messageId") int messageId
    );

    /**
     * The path fixes v1. Because userId is a boxed Long, passing null makes Retrofit throw
     * IllegalArgumentException when it builds the request.
     */
    @GET("api/v1/Ticket/GetUnreadTicketById/{userId}")
    Call<WebResponse<UnreadTicket>> getUnreadTicketById(@Path("userId") Long userId);

    /**
     * The call is sent as PUT, with the DTO serialized as the JSON body.
     */
    @PUT("api/v{api-version}/Ticket/UpdateBulkMessageStatus")
    Call<WebResponse<Boolean>> updateMessageStatus(
            @Path("api-version") int apiVersion,
            @Body TicketBulkMessageAPIUpdateStatusDTO updateDTO
    );
}
