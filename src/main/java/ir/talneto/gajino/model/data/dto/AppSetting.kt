/*
 * Holds one read-only set of app settings: a single count, fourteen strings (mostly URLs) and
 * three flags, all non-null and fixed once built.
 */
package ir.talneto.gajino.model.data.dto

/**
 * As a data class, two instances are equal only when every field matches, and copy can change
 * single fields.
 */
data class AppSetting(
    val allowFreemuimCount: Int,
    val contactUsChatBaseUrl: String,
    val deskHelpUrl: String,
    val selfExamHelpUrl: String,
    val notebookHelpUrl: String,
    val libraryHelpUrl: String,
    val profileHelpUrl: String,
    val customerReference: String,
    val baseUrl: String,
    val customerReferenceBannerLinkUrl: String,
    val purchasePackage: String,
    val noPackage: String,
    val successPackage: String,
    val expirePackage: String,
    val isHasRate: Boolean,
    val isEnableRateShow: Boolean,
    val webViewVideoCourseUrl: String,
    val AddTracingforUser: Boolean,
)
