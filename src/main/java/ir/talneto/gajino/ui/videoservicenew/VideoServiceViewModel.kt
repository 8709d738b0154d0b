/*
 * Holds the course categories for a screen in LiveData. getCourseCategories starts an asynchronous
 * request. Its callback posts null on failure and sets the result only when the status is 200, so
 * any other status leaves the previous value unchanged. Observers of categories must treat null as
 * the failure signal.
 */
package ir.talneto.gajino.ui.videoservicenew

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.video.CourseCategoryEntity
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

import java.util.ArrayList

class VideoServiceViewModel : ViewModel() {

    private val _categories: MutableLiveData<ArrayList<CourseCategoryEntity>> = MutableLiveData()
    val categories = _categories

    fun getCourseCategories(gradeFieldId : Int) {
        GeneralService
            .getInstance()
            .webService
            .getCourseCategories(
                1,
                gradeFieldId
            )
            .enqueue(object : WebResponseCallback<ArrayList<CourseCategoryEntity>>(App.getInstance()) {
                override fun onFailure() {
                    // postValue works from any thread, while the assignment in onResponse uses
                    // setValue, which requires the main thread.
                    _categories.postValue(null)

                }

                override fun onResponse(response: WebResponse<ArrayList<CourseCategoryEntity>>?) {
                    // response!! throws if the callback delivers a null response.
                    when (response!!.status) {
                        200 -> {
                            _categories.value = response.result

                        }
                    }
                }
            })
    }
}
