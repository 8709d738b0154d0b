package ir.talneto.gajino.model.data.dto

/**
 * A desk event with its links; each child becomes its own DeskEventSingle card. Dates are server
 * date-time strings.
 */
data class DeskEvent(
    val eventHasEndTime: Boolean,
    val eventEndDateTime: String?,
    val currentDateTime: String?,
    val description1: String?,
    val description2: String?,
    val iconUrl: String?,
    val iconFullUrl: String?,
    val colorCode: String?,
    val showTextAtEndTime: Boolean,
    val textForEndTime: String?,
    val isRemovable: Boolean,
    val getEventsForGradeFieldOutputDtoChilds: List<Child>
) {
    /**
     * One link of the event; cards are shown in ascending showPriority.
     */
    data class Child(
        val deskEventLinkType: Int,
        val deskEventLink: String?,
        val showPriority: Int
    )
}
