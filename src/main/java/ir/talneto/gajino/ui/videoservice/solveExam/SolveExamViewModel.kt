/*
 * Loads solve-exam data from two web services and publishes the results through LiveData.
 * `setExamListOffset` pages through the exam item list, 15 items per request, and posts each page
 * to `solveItemVideos`. `getVideos` fetches the video group of one item into `solveVideos`. Both
 * loaders post null when the request fails, so observers must handle a null value.
 */
package ir.talneto.gajino.ui.videoservice.solveExam

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO
import ir.talneto.gajino.model.data.dto.SolveExamBean
import ir.talneto.gajino.model.data.dto.SolveExamBeanItem
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.ExamNightService
import ir.talneto.gajino.model.remote.api.OnlineExamService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils

class SolveExamViewModel : ViewModel() {
    /**
     * Page size, sent as "take" and also used to turn a page index into a skip offset.
     */
    var takenPastExam: Int = 15
    /**
     * Index of the next page to request; it advances on every call to `setExamListOffset`.
     */
    var pageFutureExam: Int = 0
    val solveItemVideos: MutableLiveData<SolveExamBean> = MutableLiveData()
    val solveVideos: MutableLiveData<OnlineExamMediaGroupDTO> = MutableLiveData()

    private fun getItemList(offset: Int) {

        val jsonObject = HashMap<String, Any?>()
        jsonObject["take"] = takenPastExam
        jsonObject["skip"] = offset
        // Sends -1 when no grade field id has been stored.
        jsonObject["gradeFieldId"] = SettingHelper.getLong(App.getInstance(),
            SettingHelper.GRADE_FIELD_ID, -1)
        jsonObject["examDateStatus"] = 0
        jsonObject["customerId"] = CommonUtils.getUserId(App.getInstance())
        OnlineExamService.getInstance().webService
            .getItemList(1, PostRequest.getRequestBody(jsonObject))
            .enqueue(object : WebResponseCallback<SolveExamBean>(App.getInstance()) {
            override fun onResponse(response: WebResponse<SolveExamBean>?) {
                val solveItemList = SolveExamBean()
                solveItemList.addAll(
                    response!!.result.filter {
                        it.examMediaGroupId > 0
                    }
                )
                solveItemVideos.value = solveItemList
            }

            override fun onFailure() {
                solveItemVideos.value = null
            }

        })

    }

    fun setExamListOffset() {
        // The index is read and then incremented: the first call skips 0*15 = 0 and the second
        // skips 1*15 = 15.
        getItemList(pageFutureExam++ * takenPastExam)

    }

    fun getVideos(solveExam: SolveExamBeanItem) {
        ExamNightService.getInstance().webService
            .getSolveExamVideos(1, solveExam.examMediaGroupId)
            .enqueue(object : WebResponseCallback<OnlineExamMediaGroupDTO>(App.getInstance()) {
            override fun onResponse(response: WebResponse<OnlineExamMediaGroupDTO>?) {
                solveVideos.value = response!!.result
                // LiveData notifies observers synchronously at the assignment above, so they run
                // before this count is written on the item.
                solveExam.tempVideoCount = response.result.videos!!.size
                solveVideos.value
            }

            override fun onFailure() {
                solveVideos.value = null
            }

        })
    }
}
