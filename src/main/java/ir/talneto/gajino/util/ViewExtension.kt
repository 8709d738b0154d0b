package ir.talneto.gajino.util

import android.os.SystemClock
import android.view.View

/**
 * Runs action only if more than debounceTime ms have passed since the last accepted click. The
 * timestamp lives in ClickDebounceStore, so it is shared by every view using this listener.
 */
fun View.setOnClickListenerWithDebounce(debounceTime: Long = 1000L, action: (View) -> Unit) {
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        if (now - ClickDebounceStore.lastDebounce > debounceTime) {
            ClickDebounceStore.lastDebounce = now
            action(this)
        }
    }
}
