/*
 * Bundles a master's detail response with one video category item.
 */
package ir.talneto.gajino.model.data.dto

data class VideoServiceCategoryItemAndMasterDetail(
    val masterInfo : MastersDetailResponseModel,
    val VideoInfo : VideoServiceCategoryItem
)
