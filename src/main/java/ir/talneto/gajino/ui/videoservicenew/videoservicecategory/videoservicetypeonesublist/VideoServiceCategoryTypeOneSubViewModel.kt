/*
 * Fetches a book together with its chapters and exposes it as LiveData for the fragment.
 * getChapters sends an asynchronous request. A response posts the book, and a failure sets null.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class VideoServiceCategoryTypeOneSubViewModel : ViewModel() {

    private val _videoServiceTypeOneSub = MutableLiveData<DeskBookModel?>()
    /**
     * Returns the same mutable object as the backing field, so callers can also write to it.
     */
    val videoServiceTypeOneSub: MutableLiveData<DeskBookModel?>
        get() = _videoServiceTypeOneSub


    fun getChapters(bookId: Int) {
        UserEducationService
            .getInstance()
            .webService
            .getChaptersWithSubjects(bookId)
            .enqueue(object : WebResponseCallback<DeskBookModel>(App.getInstance()) {

                override fun onResponse(response: WebResponse<DeskBookModel>) {
                    // postValue hands the value to the main thread before observers receive it.
                    videoServiceTypeOneSub.postValue(response.result!!)
                }

                override fun onFailure() {
                    // Null signals failure. The fragment's observer ignores null, so whatever list
                    // it already shows stays.
                    videoServiceTypeOneSub.value = null
                }

            })
    }


}
