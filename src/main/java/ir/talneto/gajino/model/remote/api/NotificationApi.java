/*
 * One GET call: userId, mobileNumber and gradeFieldId become query parameters, and a null userId
 * or mobileNumber is left out of the URL. The raw WebResponse return type leaves the payload
 * untyped.
 */
package ir.talneto.gajino.model.remote.api;



import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The user's notifications; the result is a list of notification entities. */
public interface NotificationApi {
    @GET("api/v{api-version}/Notification/UserNotification")
    Call<WebResponse> userNotification(@Path("api-version") int apiVersion, @Query("userId") String userId, @Query("mobileNumber") String mobileNumber,
                                       @Query("gradeFieldId") long gradeFieldId);
}
