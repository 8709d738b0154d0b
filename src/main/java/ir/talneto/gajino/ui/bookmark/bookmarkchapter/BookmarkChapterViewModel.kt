/*
 * Wraps three bookmark web calls and turns each asynchronous outcome into a LiveData value for
 * observers. Each method builds a call from a service singleton, enqueues it, and publishes the
 * outcome from the callback with postValue, which is safe from any thread. addBookmark reports the
 * response status, or 400 on failure. removeBookmark echoes the caller's result token on status
 * 200 and -1 otherwise. getBookmarkList posts the result or null. Requests are not tracked, so
 * when calls overlap, the value posted last wins.
 */
package ir.talneto.gajino.ui.bookmark.bookmarkchapter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Bookmark
import ir.talneto.gajino.model.data.dto.BookmarkResult
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class BookmarkChapterViewModel : ViewModel() {

    /**
     * Null covers both a failed call and a response without a result, and observers cannot tell
     * the two apart.
     */
    val bookmarkList = MutableLiveData<BookmarkResult?>()
    /**
     * Holds the response's status field. Failures also post 400, so a server 400 and a network
     * failure look identical here.
     */
    val addBookmarksLiveData = MutableLiveData<Int>()
    /**
     * Receives the caller's result token on success and -1 otherwise, so callers should never pass
     * -1 as a token.
     */
    val deleteBookmarksLiveData = MutableLiveData<Int>()

    fun addBookmark(bookLibraryGradeFieldId: Int, pageNumber: Int, title: String) {
        val bookmark = Bookmark(bookLibraryGradeFieldId, pageNumber, title)

        val call =
            PackageService.getInstance().webService.addBookmark(1, bookmark)
        call.enqueue(object : WebResponseCallback<Int>(App.getInstance()) {
            override fun onResponse(webResponse: WebResponse<Int>) {
                addBookmarksLiveData.postValue(webResponse.status)
            }

            override fun onFailure() {
                // Transport failures are reported as the same 400 code that the server may return.
                addBookmarksLiveData.postValue(400)
            }
        })
    }

    /**
     * The result value is opaque to this method; it is passed back unchanged so the observer knows
     * which entry was deleted.
     */
    fun removeBookmark(bookmarkId: Int, result: Int) {
        val call =
            PackageService.getInstance().webService.removeBookmark(
                1,
                bookmarkId
            )
        call.enqueue(object : WebResponseCallback<Int>(App.getInstance()) {
            override fun onResponse(webResponse: WebResponse<Int>) {
                // Only exactly 200 counts as success; any other status, such as 204, posts -1.
                if (webResponse.status == 200)
                    deleteBookmarksLiveData.postValue(result)
                else
                    deleteBookmarksLiveData.postValue(-1)
            }

            override fun onFailure() {
                deleteBookmarksLiveData.postValue(-1)
            }
        })
    }

    fun getBookmarkList(bookLibraryGradeFieldId: Int) {
        val call =
            UserEducationService.getInstance().webService.getBookmarks(
                1,
                bookLibraryGradeFieldId
            )
        call.enqueue(object : WebResponseCallback<BookmarkResult>(App.getInstance()) {
            // Here the response parameter is nullable, and a null response posts null just as a
            // failure does.
            override fun onResponse(webResponse: WebResponse<BookmarkResult>?) {
                bookmarkList.postValue(webResponse?.result)
            }

            override fun onFailure() {
                bookmarkList.postValue(null)
            }
        })
    }
}
