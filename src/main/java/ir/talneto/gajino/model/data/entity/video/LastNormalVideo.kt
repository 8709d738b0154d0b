/*
 * Holds a course video record whose fields are all non-null and mutable, linking a course item to
 * its course.
 */
package ir.talneto.gajino.model.data.entity.video

import ir.talneto.gajino.model.data.dto.ItemsChild
import ir.talneto.gajino.model.data.dto.VideoServiceCategoryItem

data class LastNormalVideo(
    var courseItemId: Int,
    var title: String,
    var mediaType: Int,
    var masterId: Int,
    var watchedUntil: Int,
    var lastUpdated: String,
    var courseItem: ItemsChild,
    var course: VideoServiceCategoryItem
)
