package ir.talneto.gajino.model.data.entity.planning

/**
 * One day of the study plan; percentDoing is the share of it already done, in percent.
 */
data class Plan(
    val percentDoing: Int,
    val lessonPlaning: ArrayList<LessonPlaning>
)
