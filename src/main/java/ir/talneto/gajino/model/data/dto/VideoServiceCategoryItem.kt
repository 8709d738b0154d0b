/*
 * Describes one video-service category: its title, display codes and color, academic placement by
 * year, grade field and course category, and nested items.
 */
package ir.talneto.gajino.model.data.dto

import java.util.ArrayList

data class VideoServiceCategoryItem(
    val title: String,
    val masterId: Int,
    val academicYearId: Int,
    val bannerCode: String,
    val color: String,
    val courseCategoryId: Int,
    val courseCategoryTitle: String,
    val coverCode: String,
    val description: String,
    val fileName: String,
    val gradeFieldId: Int,
    val id: Int,
    val priority: Int,
    val promoteInApp: Boolean,
    val promoteInSite: Boolean,
    val items: ArrayList<ItemsParent>
)
