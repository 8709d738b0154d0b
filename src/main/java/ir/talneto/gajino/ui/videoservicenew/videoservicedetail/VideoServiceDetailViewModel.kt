package ir.talneto.gajino.ui.videoservicenew.videoservicedetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.ItemsParent
import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO
import ir.talneto.gajino.model.remote.api.ExamNightService
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Videos of the detail screen (course items of a tips & tests course, or an exam's solution
 * videos) and the payment check done before a video plays.
 */
class VideoServiceDetailViewModel : ViewModel() {

    val videoServiceTypeFourItems = MutableLiveData<List<ItemsParent>?>()
    val videoServiceTypeThree = MutableLiveData<OnlineExamMediaGroupDTO?>()
    private var _paymentRequired = MutableLiveData<Boolean?>()

    /**
     * True when the last checked video needs a package the user lacks, false when it may play,
     * null when the check could not be made.
     */
    fun getPaymentRequired(): LiveData<Boolean?> = _paymentRequired

    /** Replaces the live data (callers pass a new, empty one): observers of the old one hear no more outcomes. */
    fun set_paymentRequired(reset: MutableLiveData<Boolean?>) {
        _paymentRequired = reset
    }

    fun getCourseItem(courseId: Int) {
        UserEducationService.getInstance().webService.getCourseItems(1, courseId)
            .enqueue(object : WebResponseCallback<ArrayList<ItemsParent>>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ArrayList<ItemsParent>>) {
                    videoServiceTypeFourItems.value = response.result
                }

                override fun onFailure() {
                    videoServiceTypeFourItems.value = null
                }
            })
    }

    fun getVideoServiceTypeThree(examMediaGroupId: Int) {
        ExamNightService.getInstance().webService
            .getSolveExamVideos(1, examMediaGroupId)
            .enqueue(object : WebResponseCallback<OnlineExamMediaGroupDTO>(App.getInstance()) {
                override fun onResponse(response: WebResponse<OnlineExamMediaGroupDTO>) {
                    videoServiceTypeThree.value = response.result
                }

                override fun onFailure() {
                    videoServiceTypeThree.value = null
                }
            })
    }

    /**
     * Asks for the video's play list: a successful reply means the video may play; 402, 403 or 406
     * mean a package is needed.
     */
    fun checkPayment(mediaId: Int) {
        GeneralService.getInstance().webService.checkPaymentForVideoCourse(1, mediaId)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    response.body()?.close()
                    response.errorBody()?.close()
                    _paymentRequired.value = when {
                        response.isSuccessful -> false
                        response.code() in PAYMENT_REQUIRED_CODES -> true
                        else -> null
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    _paymentRequired.value = null
                }
            })
    }

    private companion object {
        val PAYMENT_REQUIRED_CODES = setOf(402, 403, 406)
    }
}
