/*
 * Sends one request for the group and turns each of its videos into an item that carries the
 * group's title.
 */
package ir.talneto.gajino.ui.videoservice.examnight

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.ExamNightBeanItem
import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO
import ir.talneto.gajino.model.remote.api.ExamNightService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/**
 * Activity-scoped list of the exam-night tab: the videos of one exam media group, each labelled
 * with the group's title. Null after a failed request.
 */
class ExamNightVideoViewModel : ViewModel() {
    /**
     * Null both before the first result and after a failure, so observers cannot tell the two
     * apart. A successful reply always posts a list, which is empty when the group or its videos
     * are missing.
     */
    private val _videos = MutableLiveData<List<ExamNightBeanItem>?>()
    val videos: LiveData<List<ExamNightBeanItem>?> = _videos

    fun load(examMediaGroupId: Int) {
        ExamNightService.getInstance().webService
            .getSolveExamVideos(1, examMediaGroupId)
            .enqueue(object : WebResponseCallback<OnlineExamMediaGroupDTO>(App.getInstance()) {
                override fun onResponse(response: WebResponse<OnlineExamMediaGroupDTO>) {
                    val group = response.result
                    // Every item takes the same group title, e.g. a group with three videos gives
                    // three items with one shared title.
                    _videos.value = if (group == null) emptyList() else group.videos?.map {
                        ExamNightBeanItem(it.examMediaTitle, group.examMediaGroupTitle, it.thumbnailPath, it.videoUrl, it.duration)
                    } ?: emptyList()
                }

                override fun onFailure() {
                    _videos.value = null
                }
            })
    }
}
