/*
 * Holds the bookmark screen's state in LiveData fields and fills them from asynchronous Retrofit
 * calls to two web services. Each public method builds a call and enqueues it with a
 * WebResponseCallback bound to the App instance. When the call completes, it posts one of three
 * things into one LiveData field that the screen observes: the response data, a status code or a
 * sentinel. postValue lets the callbacks post from any thread, and if several values are posted
 * before the main thread runs, only the last one reaches observers. The methods share nothing but
 * these fields, so they can be called in any order.
 */
package ir.talneto.gajino.ui.bookmark.allbookmarks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Bookmark
import ir.talneto.gajino.model.data.dto.BookmarkResult
import ir.talneto.gajino.model.data.dto.LibraryBook
import ir.talneto.gajino.model.data.dto.LibraryBookListWithBookmarks
import ir.talneto.gajino.model.data.dto.LibraryBookWithBookmark
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

import java.net.HttpURLConnection

import retrofit2.Callback

class AllBookmarksViewModel : ViewModel() {

    /**
     * Bookmarks of one book from getBookmarkList, or null after a failure or a missing response.
     */
    val bookmarkList = MutableLiveData<BookmarkResult>()
    /**
     * The whole library with its bookmarks from getAllBookmarks, or null on failure.
     */
    val allBookmarksList = MutableLiveData<LibraryBookListWithBookmarks>()
    /**
     * Status of the last add request: the server's status, or 400 (HTTP_BAD_REQUEST) when the call
     * itself failed.
     */
    val addBookmarksLiveData = MutableLiveData<Int>()
    /**
     * Outcome of removeBookmark: the list position on success, -1 for a non-200 status, or 400
     * when the call failed.
     */
    val deleteBookmarksLiveData = MutableLiveData<Int>()
    /**
     * The full response of a library removal, or null when the call failed.
     */
    var deleteBookMutableLiveData = MutableLiveData<WebResponse<LibraryBook?>?>()

    /**
     *Add a new bookmark on the server
     */
    fun addBookmark(bookLibraryGradeFieldId: Int, pageNumber: Int, title: String) {
        // Every service call in this class passes the literal 1 as its first argument.
        val addBookmarkService =
            PackageService.getInstance().webService.addBookmark(
                1, Bookmark(bookLibraryGradeFieldId, pageNumber, title)
            )
        addBookmarkService.enqueue(object : WebResponseCallback<Int>(App.getInstance()) {
            override fun onResponse(response: WebResponse<Int>) {
                addBookmarksLiveData.postValue(response.status)
            }

            override fun onFailure() {
                // A failed call posts 400, the same value that a server 400 status would post.
                addBookmarksLiveData.postValue(HttpURLConnection.HTTP_BAD_REQUEST)
            }
        })
    }

    /**
     * Remove from personal library
     */
    fun deleteUserFromLibrary(bookId: Int?, book: LibraryBookWithBookmark?) {
        val service =
            UserEducationService.getInstance().webService.removeBookFromUserBookLibrary(
                1, bookId
            ) as retrofit2.Call<WebResponse<LibraryBook?>>
        service.enqueue(object : WebResponseCallback<LibraryBook?>(App.getInstance()) {
            override fun onResponse(response: WebResponse<LibraryBook?>) {
                // Observers get the whole WebResponse, so they read both status and result
                // themselves.
                deleteBookMutableLiveData.postValue(response)
            }

            override fun onFailure() {
                deleteBookMutableLiveData.postValue(null)
            }
        })
    }

    /**
     *Get all your bookmarks
     */
    fun getAllBookmarks() {
        val getAllBookmarksService =
            UserEducationService.getInstance().webService.getUserLibraryWithBookmarks(
                1
            )
        getAllBookmarksService.enqueue(object :
            WebResponseCallback<LibraryBookListWithBookmarks>(App.getInstance()) {
            override fun onResponse(response: WebResponse<LibraryBookListWithBookmarks>) {
                // Only the result payload is posted, and the status is dropped.
                allBookmarksList.postValue(response.result)
            }

            override fun onFailure() {
                allBookmarksList.postValue(null)
            }
        })
    }

    /**
     *Remove a bookmark on the server
     */
    fun removeBookmark(bookmarkId: Int, position: Int) {
        val removeBookmarkService =
            PackageService.getInstance().webService.removeBookmark(
                1, bookmarkId
            )
        removeBookmarkService.enqueue(object : WebResponseCallback<Int>(App.getInstance()) {
            override fun onResponse(response: WebResponse<Int>) {
                // Only status 200 counts as removed. For example, removeBookmark(7, 3) with status
                // 200 posts 3, so the view can drop row 3, while status 404 posts -1.
                if (response.status == HttpURLConnection.HTTP_OK) {
                    deleteBookmarksLiveData.postValue(position)
                } else {
                    deleteBookmarksLiveData.postValue(-1)
                }
            }

            override fun onFailure() {
                // When the call fails, 400 is posted rather than -1.
                deleteBookmarksLiveData.postValue(HttpURLConnection.HTTP_BAD_REQUEST)
            }
        })
    }

    /**
     *Get the bookmarks of a specific book from the server
     */
    fun getBookmarkList(bookLibraryGradeFieldId: Int) {
        val getBookListService =
            UserEducationService.getInstance().webService.getBookmarks(
                1, bookLibraryGradeFieldId
            )
        val callback: Callback<WebResponse<BookmarkResult>> =
            object : WebResponseCallback<BookmarkResult>(App.getInstance()) {
                // This override takes a nullable response, so a missing response posts null just
                // as a failure does.
                override fun onResponse(response: WebResponse<BookmarkResult>?) {
                    bookmarkList.postValue(response?.result)
                }

                override fun onFailure() {
                    bookmarkList.postValue(null)
                }
            }

        // enqueue returns at once, and the result arrives later through bookmarkList.
        getBookListService.enqueue(callback)

    }

}
