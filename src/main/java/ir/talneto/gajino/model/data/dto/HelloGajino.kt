package ir.talneto.gajino.model.data.dto

/**
 * Reply to the login code request; waitDuration is how many seconds to wait before asking again.
 */
data class HelloGajino(
    val waitDuration: Long
)
