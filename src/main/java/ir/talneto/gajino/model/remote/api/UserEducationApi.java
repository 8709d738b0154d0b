/*
 * Declares Retrofit endpoints for a user's study material: desk books, journeys, grades, levels
 * and fields, documents, exams, attainments, bookmarks, the book library with its filters and
 * paging, course lists and attachments, and last-read book and last-watched video. Retrofit
 * generates the implementation, and each method returns a deferred Call, mostly decoded into
 * WebResponse. Path placeholders bind by name, not position. For example, the page-number lookup
 * puts page_no before book_id in the URL even though bookId is the first parameter after the
 * version. Some endpoints fix v1, while the rest take the version as an argument.
 */
package ir.talneto.gajino.model.remote.api;

import com.google.gson.JsonObject;

import ir.talneto.gajino.model.data.dto.Book;
import ir.talneto.gajino.model.data.dto.BookFilterData;
import ir.talneto.gajino.model.data.dto.BookFilters;
import ir.talneto.gajino.model.data.dto.BookLibraryList;
import ir.talneto.gajino.model.data.dto.BookmarkResult;
import ir.talneto.gajino.model.data.dto.CommonResponseModel;
import ir.talneto.gajino.model.data.dto.DeskBookModel;
import ir.talneto.gajino.model.data.dto.DeskEvent;
import ir.talneto.gajino.model.data.dto.Document;
import ir.talneto.gajino.model.data.dto.Exam;
import ir.talneto.gajino.model.data.dto.GetDocumentResponseModel;
import ir.talneto.gajino.model.data.dto.ItemsParent;
import ir.talneto.gajino.model.data.dto.JourneyBook;
import ir.talneto.gajino.model.data.dto.JourneyChapter;
import ir.talneto.gajino.model.data.dto.LibraryBook;
import ir.talneto.gajino.model.data.dto.LibraryBookInfo;
import ir.talneto.gajino.model.data.dto.LibraryBookListWithBookmarks;
import ir.talneto.gajino.model.data.dto.LibraryBookSelectedItem;
import ir.talneto.gajino.model.data.dto.LibraryChapter;
import ir.talneto.gajino.model.data.dto.LibraryStateInfo;
import ir.talneto.gajino.model.data.dto.MastersDetailResponseModel;
import ir.talneto.gajino.model.data.dto.PaginatedBookLibraryRequestModel;
import ir.talneto.gajino.model.data.dto.SearchBookFilter;
import ir.talneto.gajino.model.data.dto.UserAttainment;
import ir.talneto.gajino.model.data.dto.UserAttainmentBody;
import ir.talneto.gajino.model.data.dto.VideoItem;
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItem;
import ir.talneto.gajino.model.data.entity.LastBook;
import ir.talneto.gajino.model.data.entity.bookcategory.BookCategory;
import ir.talneto.gajino.model.data.entity.bookcategory.BookResultByCategory;
import ir.talneto.gajino.model.data.entity.planning.BookResult;
import ir.talneto.gajino.model.data.entity.video.LastVideo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserEducationApi {

    /**
     * The call takes only the version, so the server decides which books to list.
     */
    @GET("api/v{api-version}/UserEducation/GetBooks")
    Call<WebResponse<List<Book>>> getBooks(@Path("api-version") int apiVersion);

    /**
     * bookId is a long placed in the path. For example, version 1 and id 300 give
     * api/v1/UserEducation/GetBookInfoById/300.
     */
    @GET("api/v{api-version}/UserEducation/GetBookInfoById/{book_id}")
    Call<WebResponse<JourneyBook>> getBookWithId(@Path("api-version") int apiVersion, @Path("book_id") long bookId);

    /**
     * This call passes bookId as a query parameter, whereas getBookWithId passes it in the path.
     */
    @GET("api/v{api-version}/UserEducation/GetBookJourneySubjects")
    Call<WebResponse<List<JourneyChapter>>> getJourneySubjects(@Path("api-version") int apiVersion, @Query("bookId") long bookId);

    @GET("api/v{api-version}/UserEducation/GetDeskBooksWithChapters")
    Call<WebResponse<List<DeskBookModel>>> getDeskBooksWithChapters(@Path("api-version") int apiVersion);

    @HTTP( method = "DELETE", path = "api/v{api-version}/UserEducation/RemoveDeskBook", hasBody = true)
    Call<WebResponse<Boolean>> removeDeskBook(@Path("api-version") int apiVersion, @Query("bookId") int bookId);

    /**
     * The ids are sent as a JSON array body, for example [12, 15] for two books.
     */
    @POST("api/v{api-version}/UserEducation/AddDeskBook")
    Call<WebResponse<Boolean>> addDeskBook(@Path("api-version") int apiVersion, @Body List<Long> book);

    @GET("api/v{api-version}/UserEducation/GetGrades")
    Call<WebResponse<List<CommonResponseModel>>> getGrades(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/UserEducation/GetLevels")
    Call<WebResponse<List<CommonResponseModel>>> getLevels(@Path("api-version") int apiVersion);

    /**
     * The gradeId query parameter narrows the fields returned.
     */
    @GET("api/v{api-version}/UserEducation/GetFields")
    Call<WebResponse<List<CommonResponseModel>>> getFields(@Path("api-version") int apiVersion, @Query("gradeId") long gradeId);

    /**
     * Both ids go into the query string. For example, subject 4 and type 2 give
     * ?subjectId=4&contentTypeId=2.
     */
    @GET("api/v{api-version}/UserEducation/GetDocuments")
    Call<WebResponse<ArrayList<GetDocumentResponseModel>>> getDocument(@Path("api-version") int apiVersion, @Query("subjectId") int subjectId, @Query("contentTypeId") int contentTypeId );

    @GET("api/v{api-version}/Stream/Document/{document_id}")
    Call<WebResponse<Document>> getDocumentById(@Path("api-version") int apiVersion, @Path("document_id") long documentId);

    /**
     * The filter arrives as a caller-built RequestBody, which is why this lookup is a POST.
     */
    @POST("api/v{api-version}/OnlineExam/GetOnlineExam")
    Call<WebResponse<ArrayList<Exam>>> getOnlineExam(@Path("api-version") int apiVersion, @Body RequestBody requestBody);

    /**
     * The path fixes v1, so only bookId varies.
     */
    @GET("api/v1/UserEducation/GetUserLastAttainment/{bookId}")
    Call<WebResponse<List<UserAttainment>>> getUserAttainments(@Path("bookId") long bookId);

    @POST("api/v1/UserEducation/AddUserAttainments")
    Call<WebResponse<Boolean>> addUserAttainments(@Body List<UserAttainmentBody> userAttainmentBody);

    @GET("api/v1/UserEducation/GetChaptersWithSubjects/{bookId}")
    Call<WebResponse<DeskBookModel>> getChaptersWithSubjects(@Path("bookId") int bookId);

    @GET("api/v{api-version}/DeskEvent/GetEventsForGradeField")
    Call<WebResponse<List<DeskEvent>>> getEventsForGradeField(@Path("api-version") int apiVersion);

    /**
     * The literal GetAll segment separates this endpoint from getBookmarks, which takes a single
     * library grade-field id as a query.
     */
    @GET("api/v{api-version}/BookMarks/getBookMarks/GetAll")
    Call<WebResponse<ArrayList<BookmarkResult>>> getAllBookmarks(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/BookLibrary/GetUserLibraryStateInfo")
    Call<WebResponse<LibraryStateInfo>> getUserLibraryStateInfo(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/BookLibrary/GetUserLibrary")
    Call<WebResponse<List<LibraryBook>>> getUserLibrary(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/BookLibrary/UserBookLibrary")
    Call<WebResponse<LibraryBookListWithBookmarks>> getUserLibraryWithBookmarks(@Path("api-version") int apiVersion);


    /**
     * bookLibraryId fills the path placeholder and selects which library book's chapters are
     * returned.
     */
    @GET("api/v{api-version}/BookLibrary/GetChapters/{bookLibraryId}")
    Call<WebResponse<List<LibraryChapter>>> getBookChapters(@Path("api-version") int apiVersion, @Path("bookLibraryId") int bookLibraryId);

    @GET("api/v{api-version}/BookLibrary/GetBookInfo/{bookLibraryId}")
    Call<WebResponse<LibraryBookInfo>> getBookInfo(@Path("api-version") int apiVersion, @Path("bookLibraryId") int bookLibraryId);

    /**
     * The path uses bookLibraryGradeFieldId, which is a different id from the bookLibraryId used
     * by getBookInfo.
     */
    @GET("api/v{api-version}/BookLibrary/GetBookInfoByBookLibraryGradeFieldId/{bookLibraryGradeFieldId}")
    Call<WebResponse<LibraryBookInfo>> GetBookInfoByBookLibraryGradeFieldId(@Path("api-version") int apiVersion,  @Path("bookLibraryGradeFieldId") int bookLibraryGradeFieldId);

    /**
     * The result is a single String payload inside WebResponse, for the given library grade-field
     * id.
     */
    @GET("api/v{api-version}/BookLibrary/GenerateKeyIVForUser/{bookLibraryGradeFieldId}")
    Call<WebResponse<String>> generateKeyIVForUser(@Path("api-version") int apiVersion, @Path("bookLibraryGradeFieldId") int bookLibraryGradeFieldId);

    /**
     * A whole LibraryBookSelectedItem object is sent as the body, whereas the single-book variant
     * below carries its id in the path with no body.
     */
    @POST("api/v{api-version}/BookLibrary/AddBulkBookInLibraryForUser")
    Call<WebResponse<Boolean>> addBooksInLibraryForUser(@Path("api-version") int apiVersion, @Body LibraryBookSelectedItem bookSelectedItem);

    @POST("api/v{api-version}/BookLibrary/AddBookInLibraryForUser/{bookLibraryGradeFieldId}")
    Call<WebResponse<Boolean>> addBookInLibraryForUser(@Path("api-version") int apiVersion, @Path("bookLibraryGradeFieldId") int bookLibraryGradeFieldId);

    /**
     * This call mixes a query parameter and a JSON body. For example, seriesId 3 with tags [1, 5]
     * posts [1,5] to .../GetBooksByTags?seriesId=3.
     */
    @POST("api/v{api-version}/BookLibrary/GetBooksByTags")
    Call<WebResponse<ArrayList<BookResultByCategory>>> getBooksByTags(@Path("api-version") int apiVersion, @Query("seriesId") long seriesId, @Body ArrayList<Integer> tagIds);

    @GET("api/v{api-version}/BookLibrary/GetBannersInGradeField")
    Call<WebResponse<List<CommonResponseModel>>> getBannersInGradeField(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/BookLibrary/GetBookLibraryTags")
    Call<WebResponse<ArrayList<BookCategory>>> getBookLibraryTags(@Path("api-version") int apiVersion);

    //region [start]    filter
    @GET("api/v{api-version}/BookLibrary/GetFiltersData")
    Call<WebResponse<BookFilterData>> getFiltersData(@Path("api-version") int apiVersion);

    @GET("api/v{api-version}/BookLibrary/GetSearchParamsListByGradeField")
    Call<WebResponse<List<BookFilters>>> getSearchParamsListByGradeField(@Path("api-version") int apiVersion);

    /**
     * pageNumber and pageSize go into the query string. For example, 2 and 10 give
     * ?pageNumber=2&pageSize=10.
     */
    @GET("api/v{api-version}/BookLibrary/GetPaginatedListByGradeField")
    Call<WebResponse<BookLibraryList>> getPaginatedListByGradeField(@Path("api-version") int apiVersion, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * The search criteria travel in a SearchBookFilter JSON body, and the result has the same
     * BookLibraryList shape as the GET pagination call.
     */
    @POST("api/v{api-version}/BookLibrary/SearchFilteredAndPaginatedBookLibraryByGradeField")
    Call<WebResponse<BookLibraryList>> searchFilteredAndPaginatedBookLibraryByGradeField(@Path("api-version") int apiVersion, @Body SearchBookFilter searchBookFilter);

    /**
     * Paging here is described by a request body rather than by query parameters.
     */
    @POST("api/v{api-version}/BookLibrary/GetPaginatedBookLibraryListByGradeFieldAsync")
    Call<WebResponse<BookLibraryList>> getPaginatedBookLibraryListByGradeFieldAsync(@Path("api-version") int apiVersion , @Body PaginatedBookLibraryRequestModel paginatedBooksModel);

    /**
     * This call takes the same SearchBookFilter body as the search endpoint but posts it to a
     * different path.
     */
    @POST("api/v{api-version}/BookLibrary/GetFilteredAndPaginatedBookLibraryByGradeFieldAsync")
    Call<WebResponse<BookLibraryList>> getFilteredAndPaginatedBookLibraryByGradeFieldAsync(@Path("api-version") int apiVersion , @Body SearchBookFilter searchBookFilter);
     //endregion

    @GET("api/v{api-version}/UserEducation/GetDocumentIdByBookAndPageNo/{page_no}/{book_id}")
    Call<WebResponse<ArrayList<BookResult>>> getDocumentIdByBookAndPageNo(@Path("api-version") int apiVersion, @Path("book_id") long bookId, @Path("page_no") long pageNo);

    /**
     * The filter is a Gson JsonObject, so the caller decides its fields and no typed DTO checks
     * them.
     */
    @POST("api/v{api-version}/Master/GetMastersDetails")
    Call<WebResponse<List<MastersDetailResponseModel>>> getMastersDetails(@Path("api-version") int apiVersion, @Body JsonObject filter);

    /**
     * hasBody is false, so no body is sent. bookId is a boxed Integer, and null makes Retrofit
     * throw IllegalArgumentException while building the request.
     */
    @HTTP(method = "DELETE", path = "api/v{api-version}/BookLibrary/RemoveBookFromUserBookLibrary/{bookId}", hasBody = false)
    Call<WebResponse> removeBookFromUserBookLibrary(@Path("api-version") int apiVersion, @Path("bookId") Integer bookId );

    @GET("api/v{api-version}/UserEducation/GetBookTeaser")
    Call<WebResponse<List<VideoItem>>> getBookTeaser(@Path("api-version") int apiVersion , @Query("bookId") long bookId );

    /**
     * This call and getCourseCategories take the same three ints but differ in path, which here
     * has the GetCourseList segment.
     */
    @GET("api/v{api-version}/videoCourse/Course/GetCourseList/{gradeFieldId}/{categoryId}")
    Call<WebResponse<ArrayList<VideoServiceCategoryItem>>> getCourseList(@Path("api-version") int apiVersion, @Path("gradeFieldId") int gradeFieldId, @Path("categoryId") int categoryId);

    @GET("api/v{api-version}/videoCourse/course/{gradeFieldId}/{categoryId}")
    Call<WebResponse<ArrayList<VideoServiceCategoryItem>>> getCourseCategories(@Path("api-version") int apiVersion, @Path("gradeFieldId") int gradeFieldId,  @Path("categoryId") int categoryId);

    /**
     * This call returns a String payload inside WebResponse, whereas getBytesAttachment returns
     * the raw body for the same courseId.
     */
    @GET("api/v{api-version}/videoCourse/Course/LinkURlAttachment/{courseId}")
    Call<WebResponse<String>> getLinkURlAttachment(@Path("api-version") int apiVersion, @Path("courseId") int courseId);

    /**
     * ResponseBody bypasses the converter, so the caller gets raw bytes and must close the body
     * after reading.
     */
    @GET("api/v{api-version}/videoCourse/Course/Attachment/{courseId}")
    Call<ResponseBody> getBytesAttachment(@Path("api-version") int apiVersion, @Path("courseId") int courseId);

    @GET("api/v{api-version}/videoCourse/CourseItem/GetCourseItem/{courseId}")
    Call<WebResponse<ArrayList<ItemsParent>>> getCourseItems(@Path("api-version") int apiVersion, @Path("courseId") int courseId);


    /**
     * bookLibraryGradeFieldId is sent as a query parameter, and the result is one BookmarkResult
     * rather than a list.
     */
    @GET("api/v{api-version}/BookMarks/getBookMarks")
    Call<WebResponse<BookmarkResult>> getBookmarks(@Path("api-version") int apiVersion, @Query("bookLibraryGradeFieldId") int bookLibraryGradeFieldId);

    /**
     * The path fixes v1, and the caller builds the RequestBody, including its media type.
     */
    @POST("api/v1/BookLibrary/InsertLatestBookPage") Call<WebResponse<Boolean>> insertLatestBookPage(@Body RequestBody jsonObject);

    /**
     * userId is a path segment. For example, 42 gives api/v1/BookLibrary/GetLatestBookInfo/42.
     */
    @GET("api/v1/BookLibrary/GetLatestBookInfo/{userId}") Call<WebResponse<LastBook>> getLatestBookPage(@Path("userId") int userId);

    /**
     * This call pairs with getLastVideo, writing through a caller-built RequestBody under a fixed
     * v1 path.
     */
    @POST("api/v1/VideoCourse/CourseItem/InsertLatestVideoCourse") Call<WebResponse<Boolean>> setLastVideo(@Body RequestBody jsonObject);

    /**
     * The last watched video for the user id in the path is read back as LastVideo.
     */
    @GET("api/v1/VideoCourse/CourseItem/GetLatestVideo/{userId}") Call<WebResponse<LastVideo>> getLastVideo(@Path("userId") int userId);
}
