/*
 * Holds one titled, described group of exam videos; the exam id and video list may be null.
 */
package ir.talneto.gajino.model.data.dto

import java.util.ArrayList

data class OnlineExamMediaGroupDTO (
    val _id: String,
    val examId: Int?,
    val examMediaGroupDescription: String,
    val examMediaGroupId: Int,
    val examMediaGroupTitle: String,
    val videos: ArrayList<OnlineExamVideoDTO>?
)
