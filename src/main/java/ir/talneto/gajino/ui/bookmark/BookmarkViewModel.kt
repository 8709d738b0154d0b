/*
 * Requests a book grade field's bookmarks from the remote education service and publishes the
 * outcome in bookmarkList, which BookmarkFragment observes.
 */
package ir.talneto.gajino.ui.bookmark

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.BookmarkResult
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class BookmarkViewModel : ViewModel() {

    /**
     * Holds the latest result, or null after a failure or a response without a result.
     */
    val bookmarkList = MutableLiveData<BookmarkResult>()

    fun getBookmarkList(bookLibraryGradeFieldId: Int) {
        // enqueue returns at once; postValue hands each outcome to the main thread, whichever
        // thread runs the callback.
        UserEducationService.getInstance().webService.getBookmarks(
            1,
            bookLibraryGradeFieldId
        ).enqueue(object : WebResponseCallback<BookmarkResult>(App.getInstance()) {
            override fun onFailure() {
                bookmarkList.postValue(null)
            }

            override fun onResponse(res: WebResponse<BookmarkResult>?) {
                bookmarkList.postValue(res?.result)
            }

        })
    }

}
