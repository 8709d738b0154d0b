/*
 * Groups exam videos under a title and description; examId and the video list may be null.
 */
package ir.talneto.gajino.model.data.entity.video

data class OnlineExamMediaGroupEntity(
    val id: String,
    val examId: Int?,
    val examMediaGroupDescription: String,
    val examMediaGroupId: Int,
    val examMediaGroupTitle: String,
    val videos: ArrayList<OnlineExamVideoEntity>?
)
