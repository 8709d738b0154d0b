/*
 * Requests one exam media group by examMediaGroupId and turns the response into an
 * ExamMediaGroupEntity for videoLiveData. examMediaGroupId must be set before init, because init
 * reads it once when building the request. The currentVideo* fields are never written in this
 * class.
 */
package ir.talneto.gajino.ui.examnight

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO
import ir.talneto.gajino.model.data.entity.video.ExamMediaGroupEntity
import ir.talneto.gajino.model.data.entity.video.ExamVideoEntity
import ir.talneto.gajino.model.data.mappers.map
import ir.talneto.gajino.model.remote.api.ExamNightService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/**
 * The videos of one exam media group and the video picked from them. A failed request leaves
 * videoLiveData as it was.
 */
class ExamNightViewModel : ViewModel() {
    /**
     * Defaults to 0; init sends whatever value this holds at the time it is called.
     */
    var examMediaGroupId: Int = 0

    val currentVideoTitle = MutableLiveData<String>()
    val currentVideoDescription = MutableLiveData<String>()
    val currentVideoFormattedDuration = MutableLiveData<String>()
    val currentVideoUrl = MutableLiveData<String>()

    private val _videoLiveData = MutableLiveData<ExamMediaGroupEntity?>()
    val videoLiveData: LiveData<ExamMediaGroupEntity?> = _videoLiveData

    fun init() {
        ExamNightService.getInstance().webService
            .getSolveExamVideos(1, examMediaGroupId)
            .enqueue(object : WebResponseCallback<OnlineExamMediaGroupDTO>(App.getInstance()) {
                override fun onResponse(response: WebResponse<OnlineExamMediaGroupDTO>) {
                    // A response whose result is null leaves videoLiveData unchanged. setValue is
                    // used, which LiveData allows only on the main thread.
                    response.result?.let { _videoLiveData.value = toExamMediaGroup(it) }
                }

                override fun onFailure() = Unit
            })
    }

    private fun toExamMediaGroup(dto: OnlineExamMediaGroupDTO): ExamMediaGroupEntity {
        val videos = ArrayList<ExamVideoEntity>()
        // Null videos give a group with an empty list. Each video is mapped with the group's
        // description, then its fields are copied into a fresh ExamVideoEntity in constructor
        // order.
        dto.videos?.forEach { video ->
            val entity = video.map(dto.examMediaGroupDescription)
            videos.add(
                ExamVideoEntity(
                    entity.formattedDuration,
                    entity.duration,
                    entity.examMediaId,
                    entity.examMediaTitle,
                    entity.description,
                    entity.thumbnailPath,
                    entity.videoType
                )
            )
        }
        return ExamMediaGroupEntity(dto._id, dto.examMediaGroupId, dto.examMediaGroupTitle, videos)
    }
}
