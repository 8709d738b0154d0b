/*
 * Describes one course category for display; Serializable lets it pass through Java serialization.
 */
package ir.talneto.gajino.model.data.entity.video

import java.io.Serializable

data class CourseCategoryEntity(
    val bannerImage: String,
    val id: Int?,
    val isActive: Boolean,
    val isFree: Boolean,
    val priority: Int,
    val subTitle: String,
    val title: String,
    val type: Int
) : Serializable
