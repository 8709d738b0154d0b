package ir.talneto.gajino.model.data.entity.planning

/**
 * Progress over the whole plan: percentDoing in percent, with a status title and subtitle.
 */
data class PlanningInfo(
    val percentDoing: Int,
    val planingProgresStatusTitle: String,
    val planingProgresStatusSubTitle: String
)
