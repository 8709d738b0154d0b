/*
 * Maps each journey type code from 1 to 4 to a drawable resource id, which the companion looks up
 * by code.
 */
package ir.talneto.gajino.model.data.dto

import ir.talneto.gajino.R

enum class UserAttainmentTypeEnum(val value: Int, private val resId: Int) {
    BookPDF(1, R.drawable.ic_journey_book_new),
    Video(2, R.drawable.ic_journey_video_new),
    ExercisePDF(3, R.drawable.ic_journey_exercise_new),
    Question(4, R.drawable.ic_journey_test_new);


    companion object {

        /**
         * Returns the matching drawable, so 2 gives ic_journey_video_new, while any other code,
         * such as 5, returns 0.
         */
        fun getResIdOf(value: Int): Int {
            return when (value) {
                BookPDF.value -> BookPDF.resId
                Video.value -> Video.resId
                ExercisePDF.value -> ExercisePDF.resId
                Question.value -> Question.resId
                else -> 0
            }
        }
    }

}
