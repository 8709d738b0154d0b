/*
 * Holds one media entry of a course: its codes, media link, duration, free and active flags, and
 * display order.
 */
package ir.talneto.gajino.model.data.dto

data class ItemsChild(
    val bannerCode: String,
    val courseId: Int,
    val coverCode: String,
    val description: String,
    val duration: Int,
    val id: Int,
    val isActive: Boolean,
    val isFree: Boolean,
    val mediaId: Int,
    val mediaUrl: String,
    val order: Int,
    val part: String,
    val title: String,
    val videoCode: String
)
