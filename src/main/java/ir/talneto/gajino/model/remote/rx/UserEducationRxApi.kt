/*
 * Declares the Retrofit endpoints for the book library, the education journey, the user's desk and
 * desk events, each returning a Single of WebResponse. Library calls identify books by
 * bookLibraryGradeFieldId or bookLibraryId. Journey and desk calls use bookId values, passed as a
 * path segment or a query parameter depending on the method. Every method takes apiVersion for the
 * {api-version} path segment.
 */
package ir.talneto.gajino.model.remote.rx

import io.reactivex.Single
import ir.talneto.gajino.model.data.dto.Book
import ir.talneto.gajino.model.data.dto.BookFilters
import ir.talneto.gajino.model.data.dto.CommonResponseModel
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.DeskEvent
import ir.talneto.gajino.model.data.dto.JourneyBook
import ir.talneto.gajino.model.data.dto.JourneyChapter
import ir.talneto.gajino.model.data.dto.LibraryBook
import ir.talneto.gajino.model.data.dto.LibraryBookInfo
import ir.talneto.gajino.model.data.dto.LibraryStateInfo
import ir.talneto.gajino.model.data.dto.SearchBookFilter
import ir.talneto.gajino.model.data.dto.VideoItem
import ir.talneto.gajino.model.remote.api.WebResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserEducationRxApi {


    /**
     * The trailing comma after the only parameter is valid Kotlin and does not add a parameter.
     */
    @GET("api/v{api-version}/BookLibrary/GetListByGradeField")
    fun getListByGradeField(
        @Path("api-version") apiVersion: Int,
    ): Single<WebResponse<List<LibraryBook>>>

    /**
     * Searching is a POST so that the SearchBookFilter can travel as the request body instead of
     * as query parameters.
     */
    @POST("api/v{api-version}/BookLibrary/SearchBookLibraryByGradeField")
    fun searchBookLibraryByGradeField(
        @Path("api-version") apiVersion: Int,
        @Body searchBookFilter: SearchBookFilter?
    ): Single<WebResponse<List<LibraryBook>>>

    @GET("api/v{api-version}/BookLibrary/GetSearchParamsListByGradeField")
    fun getSearchParamsListByGradeField(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<BookFilters>>>

    @GET("api/v{api-version}/BookLibrary/GetUserLibraryStateInfo")
    fun getUserLibraryStateInfo(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<LibraryStateInfo>>

    /**
     * The return type is declared nullable, so Kotlin callers must deal with a possible null
     * before subscribing.
     */
    @GET("api/v{api-version}/BookLibrary/GetUserLibrary")
    fun getUserLibrary(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<LibraryBook>>>?

    @POST("api/v{api-version}/BookLibrary/AddBookInLibraryForUser/{bookLibraryGradeFieldId}")
    fun addBookInLibraryForUser(
        @Path("api-version") apiVersion: Int,
        @Path("bookLibraryGradeFieldId") bookLibraryGradeFieldId: Int
    ): Single<WebResponse<Boolean>>

    /**
     * The result comes back as a single String in the response data, keyed by the same
     * bookLibraryGradeFieldId that addBookInLibraryForUser uses.
     */
    @GET("api/v{api-version}/BookLibrary/GenerateKeyIVForUser/{bookLibraryGradeFieldId}")
    fun generateKeyIVForUser(
        @Path("api-version") apiVersion: Int,
        @Path("bookLibraryGradeFieldId") bookLibraryGradeFieldId: Int
    ): Single<WebResponse<String>>

    /**
     * Takes a bookLibraryId path segment, not the bookLibraryGradeFieldId used by the two methods
     * above.
     */
    @GET("api/v{api-version}/BookLibrary/GetBookInfo/{bookLibraryId}")
    fun getBookInfo(
        @Path("api-version") apiVersion: Int,
        @Path("bookLibraryId") bookLibraryId: Int
    ): Single<WebResponse<LibraryBookInfo>>

    @GET("api/v{api-version}/BookLibrary/GetBannersInGradeField")
    fun getBannersInGradeField(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<CommonResponseModel>>>

/////////////////////////////////////////////////////////////////////////
// JOURNEY
/////////////////////////////////////////////////////////////////////////

    @GET("api/v{api-version}/UserEducation/GetGrades")
    fun getGrades(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<ArrayList<CommonResponseModel>>>

    /**
     * Unlike getGrades and getFields, which return ArrayList, this returns a read-only List.
     */
    @GET("api/v{api-version}/UserEducation/GetLevels")
    fun getLevels(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<CommonResponseModel>>>

    /**
     * The grade is sent as the gradeId query value, for example
     * api/v1/UserEducation/GetFields?gradeId=3.
     */
    @GET("api/v{api-version}/UserEducation/GetFields")
    fun getFields(
        @Path("api-version") apiVersion: Int,
        @Query("gradeId") gradeId: Long
    ): Single<WebResponse<ArrayList<CommonResponseModel>>>


    @GET("api/v{api-version}/UserEducation/GetBooks")
    fun getBooks(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<Book>>>

    /**
     * The book id fills the {book_id} path segment, not a query parameter as in the journey
     * methods below.
     */
    @GET("api/v{api-version}/UserEducation/GetBookInfoById/{book_id}")
    fun getBookWithId(
        @Path("api-version") apiVersion: Int,
        @Path("book_id") bookId: Long
    ): Single<WebResponse<JourneyBook>>


    @GET("api/v{api-version}/UserEducation/GetBookJourneySubjects")
    fun getJourneySubjects(
        @Path("api-version") version: Int,
        @Query("bookId") bookId: Long
    ): Single<WebResponse<List<JourneyChapter>>>

    @GET("api/v{api-version}/UserEducation/GetBookTeaser")
    fun getBookTeaser(
        @Path("api-version") version: Int,
        @Query("bookId") bookId: Long
    ): Single<WebResponse<List<VideoItem>>>

/////////////////////////////////////////////////////////////////////////
// DESK
/////////////////////////////////////////////////////////////////////////

    @GET("api/v{api-version}/UserEducation/GetDeskBooksWithChapters")
    fun getDeskBooksWithChapters(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<DeskBookModel>>>

    /**
     * The list of book ids is sent as the request body, so one call can add several books.
     */
    @POST("api/v{api-version}/UserEducation/AddDeskBook")
    fun addDeskBook(
        @Path("api-version") apiVersion: Int,
        @Body bookIds: List<Long>?
    ): Single<WebResponse<Boolean>>

    @HTTP(method = "DELETE", path = "api/v{api-version}/UserEducation/RemoveDeskBook", hasBody = true)
    fun removeDeskBook(
        @Path("api-version") apiVersion: Int,
        @Query("bookId") bookId: Int
    ): Single<WebResponse<Boolean>>

/////////////////////////////////////////////////////////////////////////
// EVENT
/////////////////////////////////////////////////////////////////////////

    @GET("api/v{api-version}/DeskEvent/GetEventsForGradeField")
    fun getEventsForGradeField(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<DeskEvent>>>
}
