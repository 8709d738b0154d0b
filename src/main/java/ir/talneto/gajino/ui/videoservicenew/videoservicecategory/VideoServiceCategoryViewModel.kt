/*
 * Each method sends one request and posts the reply to its own LiveData; the methods share no
 * state and can be called in any order. getVideoServiceTypeThree also stores an exam media group
 * id in SettingHelper, which the exam-night tab reads. Type four takes two calls:
 * getVideoServiceCategoryTypeFour loads the courses, and getVideoServiceTypeFour loads teachers by
 * master id.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.Exam
import ir.talneto.gajino.model.data.dto.MastersDetailResponseModel
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItem
import ir.talneto.gajino.model.data.entity.video.CourseCategoryEntity
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils

/**
 * Lists of one video service category: desk books (type 1), past exams with solution videos
 * (type 3), and tips & tests courses with their teachers (type 4). A failed list request posts an
 * empty list; a failed category request posts nothing.
 */
class VideoServiceCategoryViewModel : ViewModel() {

    /**
     * Set only by a successful reply with a result; a failure leaves the previous value untouched.
     */
    val courseCategoryEntity = MutableLiveData<CourseCategoryEntity>()
    val videoServiceTypeOne = MutableLiveData<List<DeskBookModel>>()
    val videoServiceTypeThree = MutableLiveData<ArrayList<Exam>>()
    val videoServiceCategoryTypeFour = MutableLiveData<ArrayList<VideoServiceCategoryItem>>()
    val videoServiceTypeFour = MutableLiveData<List<MastersDetailResponseModel>>()

    fun getCourseCategoryById(courseCategoryId: Int) {
        GeneralService.getInstance().webService.getCourseCategoryById(1, courseCategoryId)
            .enqueue(object : WebResponseCallback<CourseCategoryEntity>(App.getInstance()) {
                override fun onResponse(response: WebResponse<CourseCategoryEntity>) {
                    response.result?.let { courseCategoryEntity.value = it }
                }

                // The empty onFailure means observers get no emission at all when this request
                // fails.
                override fun onFailure() = Unit
            })
    }

    fun getVideoServiceTypeOne_2() {
        UserEducationService.getInstance().webService.getDeskBooksWithChapters(1)
            .enqueue(object : WebResponseCallback<List<DeskBookModel>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<List<DeskBookModel>>) {
                    // A null result and a failure both post an empty list, so observers get one
                    // value per request but cannot tell an error from no books.
                    videoServiceTypeOne.value = response.result ?: emptyList()
                }

                override fun onFailure() {
                    videoServiceTypeOne.value = emptyList()
                }
            })
    }

    /** Past exams of the user's grade field (the caller keeps those with a media group). */
    fun getVideoServiceTypeThree(context: Context) {
        // Asks for the first page of at most 50 exams. The grade field falls back to -1 when none
        // is stored.
        val body = mutableMapOf<String, Any>(
            "take" to 50,
            "skip" to 0,
            "gradeFieldId" to SettingHelper.getLong(context, SettingHelper.GRADE_FIELD_ID, -1L),
            "examDateStatus" to 0,
            "customerId" to CommonUtils.getUserId(context)
        )
        // PostRequest turns the map into the request body.
        UserEducationService.getInstance().webService.getOnlineExam(1, PostRequest.getRequestBody(body))
            .enqueue(object : WebResponseCallback<ArrayList<Exam>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<Exam>>) {
                    // the latest exam with solution videos is the one the dashboard's exam-night card shows
                    response.result?.firstOrNull { it.examMediaGroupId != null }
                        ?.let { SettingHelper.putInt(App.getInstance(), SettingHelper.EXAM_MEDIA_GROUP_ID, it.examMediaGroupId) }
                    videoServiceTypeThree.value = response.result ?: ArrayList()
                }

                override fun onFailure() {
                    videoServiceTypeThree.value = ArrayList()
                }
            })
    }

    /**
     * Takes the grade field from the caller, unlike type three, which reads it from SettingHelper.
     */
    fun getVideoServiceCategoryTypeFour(gradeFieldId: Int, courseCategoryId: Int) {
        UserEducationService.getInstance().webService.getCourseList(1, gradeFieldId, courseCategoryId)
            .enqueue(object : WebResponseCallback<ArrayList<VideoServiceCategoryItem>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<VideoServiceCategoryItem>>) {
                    // A null result and a failure both post an empty list.
                    videoServiceCategoryTypeFour.value = response.result ?: ArrayList()
                }

                override fun onFailure() {
                    videoServiceCategoryTypeFour.value = ArrayList()
                }
            })
    }

    /** Teachers of the given master ids, sent as {"Ids": [...]}. */
    fun getVideoServiceTypeFour(masterIds: MutableList<String>) {
        val body = JsonObject()
        // Drops non-numeric ids and duplicates, e.g. ["3", "x", "3", "7"] sends {"Ids": [3, 7]}.
        // An empty input still sends an empty array.
        body.add("Ids", Gson().toJsonTree(masterIds.mapNotNull { it.toIntOrNull() }.distinct()))
        UserEducationService.getInstance().webService.getMastersDetails(1, body)
            .enqueue(object : WebResponseCallback<List<MastersDetailResponseModel>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<List<MastersDetailResponseModel>>) {
                    // A null result and a failure both post an empty list.
                    videoServiceTypeFour.value = response.result ?: emptyList()
                }

                override fun onFailure() {
                    videoServiceTypeFour.value = emptyList()
                }
            })
    }
}
