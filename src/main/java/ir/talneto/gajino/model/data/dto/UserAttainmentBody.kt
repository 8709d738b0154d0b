/*
 * Holds book, chapter, subject and referral ids, a journey type code and a creation date string.
 */
package ir.talneto.gajino.model.data.dto

data class UserAttainmentBody(
    val bookId: Long,
    val chapterId: Long,
    val subjectId: Long,
    val itemReferralId: Long,
    val journeyTypeId: Int,
    val createdDate: String
)
