package ir.talneto.gajino.model.data.dto

/**
 * A question of an online exam: its options in order and the option the user chose (1-based, 0
 * when none).
 */
data class OnlineExamQuestion(
    val id: Long,
    val number: Int,
    val text: String,
    val options: List<String>,
    var selected: Int
)
