/*
 * Converts online-exam DTOs into entities. The group mapper passes its own description down to
 * each video, so every video in a group carries the group's description text.
 */
package ir.talneto.gajino.model.data.mappers

import ir.talneto.gajino.model.data.dto.OnlineExamMediaGroupDTO
import ir.talneto.gajino.model.data.dto.OnlineExamVideoDTO
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.OnlineExamMediaGroupEntity
import ir.talneto.gajino.model.data.entity.video.OnlineExamVideoEntity

fun OnlineExamMediaGroupDTO.map() = OnlineExamMediaGroupEntity(
    _id,
    examId,
    examMediaGroupDescription,
    examMediaGroupId,
    examMediaGroupTitle,
    videos?.map { it.map(examMediaGroupDescription) } as ArrayList<OnlineExamVideoEntity>
)

/**
 * Duration text keeps only hours, minutes and seconds within one day; for example, 90061 seconds
 * drops the day and gives 1:1:1.
 */
fun OnlineExamVideoDTO.map(description: String) = OnlineExamVideoEntity(
    "${(duration % 86400) / 3600}:${((duration % 86400) % 3600) / 60}:${(((duration % 86400) % 3600) % 60)}",
    duration,
    examMediaId,
    examMediaTitle,
    priority,
    description,
    thumbnailPath,
    if (streamType == null) ExoVideoTypes.HLS else {
        // Unlike the exam-night mapper, both a missing and an unrecognised stream type yield HLS.
        ExoVideoTypes.getByValue(streamType) ?: ExoVideoTypes.HLS
    }
)
