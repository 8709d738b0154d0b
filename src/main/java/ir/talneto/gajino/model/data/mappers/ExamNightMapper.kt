/*
 * Converts exam-night DTOs into entities, mapping each video of a group in turn and formatting its
 * duration in seconds as hour, minute and second text.
 */
package ir.talneto.gajino.model.data.mappers

import ir.talneto.gajino.model.data.dto.ExamNightMediaGroupDTO
import ir.talneto.gajino.model.data.dto.ExamNightVideoDTO
import ir.talneto.gajino.model.data.entity.video.ExamMediaGroupEntity
import ir.talneto.gajino.model.data.entity.video.ExamVideoEntity
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes

fun ExamNightMediaGroupDTO.map() = ExamMediaGroupEntity(
    _id,
    groupId,
    groupTitle,
    videos?.map { it.map() } as ArrayList<ExamVideoEntity>
)

/**
 * Drops whole days and builds h:m:s text without zero padding; for example, 3725 seconds gives
 * 1:2:5.
 */
fun ExamNightVideoDTO.map() = ExamVideoEntity(
    "${(duration % 86400) / 3600}:${((duration % 86400) % 3600) / 60}:${(((duration % 86400) % 3600) % 60)}",
    duration,
    id,
    title,
    semester,
    thumbnailUrl,
    if (streamType == null) ExoVideoTypes.STREAM else {
        // A missing stream type defaults to STREAM, while an unrecognised one falls back to HLS.
        ExoVideoTypes.getByValue(streamType) ?: ExoVideoTypes.HLS
    }
)
