package ir.talneto.gajino.model.data.entity.freemium

/**
 * How many free items of each kind the user has used (xUse) out of the allowance (xCount).
 */
data class FreemiumItemUsage(
    val videoUse: Int,
    val videoCount: Int,
    val libraryUse: Int,
    val libraryCount: Int,
    val exerciseSolutionUse: Int,
    val exerciseSolutionCount: Int,
    val turboExamUse: Int,
    val turboExamCount: Int,
    val selfExamUse: Int,
    val selfExamCount: Int
)
