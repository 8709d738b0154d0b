/*
 * Each method returns an unsent Retrofit Call. All methods but getLastActivePackage fill
 * {api-version} from apiVersion. getLastActivePackage has v1 fixed in its path and takes no
 * version argument, so changing its API version means editing the annotation.
 */
package ir.talneto.gajino.model.remote.api;

import java.util.List;

import ir.talneto.gajino.model.data.dto.Bookmark;
import ir.talneto.gajino.model.data.dto.BookmarkList;
import ir.talneto.gajino.model.data.dto.ChunkBooks;
import ir.talneto.gajino.model.data.dto.Package;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Package, purchase-state and book bookmark endpoints. */
public interface PackageApi {
    @GET("api/v{api-version}/Package/HasPackage")
    Call<WebResponse<Boolean>> hasPackage(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/Package/GetHadPackage")
    Call<WebResponse<Boolean>> getHadPackage(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/Package/GetScoreForBuyPackage")
    Call<WebResponse<Boolean>> getScoreForBuyPackage(@Path("api-version") int apiVersion);

    /**
     * gradeId and fieldId are query parameters, e.g. GetActivePackage?gradeId=3&fieldId=1.
     */
    @GET("api/v{api-version}/Package/GetActivePackage")
    Call<WebResponse<List<Package>>> getActivePackage(@Path("api-version") int apiVersion, @Query("gradeId") long gradeId, @Query("fieldId") long fieldId);

    /**
     * No apiVersion parameter exists here; gradeFieldId is the only path value.
     */
    @GET("api/v1/Package/GetLastActivePackage/{gradeFieldId}")
    Call<WebResponse<Package>> getLastActivePackage(@Path("gradeFieldId") long gradeFieldId);

    /**
     * The Bookmark object is serialized by the Retrofit converter rather than sent as a prebuilt
     * RequestBody.
     */
    @POST("api/v{api-version}/Bookmark/AddBookmark")
    Call<WebResponse<Integer>> addBookmark(@Path("api-version") int apiVersion, @Body Bookmark bookmark);

    /**
     * bookmarkId goes in the path of a POST that has no body.
     */
    @POST("api/v{api-version}/Bookmark/RemoveBookmark/{bookmarkId}")
    Call<WebResponse<Integer>> removeBookmark(@Path("api-version") int apiVersion, @Path("bookmarkId") int bookmarkId);

    /**
     * Both ints fill the path in order, e.g. GetBookChunk/12/3 for bookLibraryGradeFieldId 12 and
     * page 3.
     */
    @GET("api/v{api-version}/Package/GetBookChunk/{bookLibraryGradeFieldId}/{page}")
    Call<WebResponse<ChunkBooks>> getBookChunk(@Path("api-version") int apiVersion, @Path("bookLibraryGradeFieldId") int bookLibraryGradeFieldId, @Path("page") int page);

    @GET("api/v{api-version}/Bookmark/GetBookmarks/{bookLibraryGradeFieldId}")
    Call<WebResponse<BookmarkList>> getBookmarks(@Path("api-version") int apiVersion, @Path("bookLibraryGradeFieldId") int bookLibraryGradeFieldId);
}
