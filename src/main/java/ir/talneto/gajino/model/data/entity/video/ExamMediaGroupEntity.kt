/*
 * Groups exam videos under one media group title; the video list may be null.
 */
package ir.talneto.gajino.model.data.entity.video

import java.util.ArrayList

data class ExamMediaGroupEntity (
    val id: String,
    val examMediaGroupId: Int,
    val examMediaGroupTitle: String,
    val videos: ArrayList<ExamVideoEntity>?
)
