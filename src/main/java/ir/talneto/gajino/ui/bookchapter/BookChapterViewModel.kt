/*
 * Loads a book's chapter list and its info from UserEducationService. Each result is exposed in a
 * MutableLiveData that BookChapterFragment observes. Each request is enqueued asynchronously, and
 * a failure posts null, which observers must handle.
 */
package ir.talneto.gajino.ui.bookchapter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.LibraryBookInfo
import ir.talneto.gajino.model.data.dto.LibraryChapter
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import retrofit2.Call

class BookChapterViewModel : ViewModel() {
     val chapterList = MutableLiveData <List<LibraryChapter>>()
     val libraryBookInfo = MutableLiveData <LibraryBookInfo>()

    fun getChapterList(bookLibraryGradeFieldId: Int) {

        val webService = UserEducationService.getInstance().webService
        // postValue hands the result to the main thread, so the callback may run on any thread. A
        // null response also posts null.
        webService.getBookChapters(1, bookLibraryGradeFieldId).enqueue(object : WebResponseCallback<List<LibraryChapter>>(App.getInstance()) {
            override fun onFailure() {
                chapterList.postValue(null)
            }

            override fun onResponse(response: WebResponse<List<LibraryChapter>>?) {
                chapterList.postValue(response?.result)
            }
        })
    }

    fun getLibraryBookInfo(bookLibraryId  : Int){

        val webService = UserEducationService.getInstance().webService
        // The Call is built first and enqueued below. The fragment treats a posted null as nothing
        // to show.
        val getBookInfo: Call<WebResponse<LibraryBookInfo>> = webService.getBookInfo(2,bookLibraryId)

        getBookInfo.enqueue(object : WebResponseCallback<LibraryBookInfo>(App.getInstance()){

            override fun onFailure() {
                libraryBookInfo.postValue(null)
            }

            override fun onResponse(response: WebResponse<LibraryBookInfo>?) {
                libraryBookInfo.postValue(response!!.result)
            }
        })

    }
}
