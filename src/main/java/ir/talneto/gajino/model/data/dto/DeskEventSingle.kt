package ir.talneto.gajino.model.data.dto

/**
 * One card of a desk event: the event's fields together with one of its links.
 */
data class DeskEventSingle(
    var eventHasEndTime: Boolean = false,
    var eventEndDateTime: String? = null,
    var currentDateTime: String? = null,
    var description1: String? = null,
    var description2: String? = null,
    var iconUrl: String? = null,
    var iconFullUrl: String? = null,
    var colorCode: String? = null,
    var showTextAtEndTime: Boolean = false,
    var textForEndTime: String? = null,
    var isRemovable: Boolean = false,
    var deskEventLinkType: Int = 0,
    var deskEventLink: String? = null,
    var showPriority: Int = 0
)
