/*
 * Holds one master's detail record as read-only fields; education and experience come both as
 * nested objects and as a separate string field.
 */
package ir.talneto.gajino.model.data.dto

data class MastersDetailResponseModel(
    val avatarUrl: String,
    val code: Int,
    val description: String,
    val educationAndExperience: EducationAndExperience,
    val educationAndExperienceJson: String,
    val fatherName: String,
    val firstName: String,
    val gradeFieldIdsCsv: String,
    val gradeFieldList: List<Int>,
    val id: Int,
    val isShow: Boolean,
    val lastName: String,
    val lessonTitle: String,
    val nationalCode: String,
    val rowVersion: String
) {
    /**
     * These are plain classes, so equals compares them by reference, and two outer models with
     * separate but identical nested instances are unequal.
     */
    class EducationAndExperience(
        val masterEducation: List<MasterEducation>,
        val masterExperience: List<MasterExperience>
    )

    class MasterEducation(
        val level: String,
        val university: String
    )

    class MasterExperience(
        val placeWork: String,
        val title: String
    )
}
