package ir.talneto.gajino.util

/** The time of the last click let through by setOnClickListenerWithDebounce, shared by all views. */
object ClickDebounceStore {
    var lastDebounce: Long = 0L
}
