package ir.talneto.gajino.ui.note

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/**
 * The books on the user's desk with their chapters, for picking the chapter whose note to edit.
 */
class NoteViewModel : ViewModel() {

    /**
     * null when the request fails.
     */
    val books = MutableLiveData<List<DeskBookModel>?>()

    fun getDeskBooksWithChapters() {
        UserEducationService.getInstance().webService.getDeskBooksWithChapters(1)
            .enqueue(object : WebResponseCallback<List<DeskBookModel>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<List<DeskBookModel>>?) {
                    books.postValue(response?.result)
                }

                override fun onFailure() {
                    books.postValue(null)
                }
            })
    }
}
