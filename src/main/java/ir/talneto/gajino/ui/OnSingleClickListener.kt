/*
 * Wraps a click listener so that, after one click, further clicks are dropped until intervalMs has
 * passed (1000 ms by default). A callback posted to the clicked view then re-enables clicks.
 */
package ir.talneto.gajino.ui

import android.view.View

import java.util.concurrent.atomic.AtomicBoolean

class OnSingleClickListener(private val clickListener: View.OnClickListener, private val intervalMs: Long = 1000) : View.OnClickListener {

    private var canClick = AtomicBoolean(true)

    override fun onClick(v: View?) {
        // getAndSet reads and clears the flag in one atomic step, so only the first of rapid
        // clicks passes.
        if (canClick.getAndSet(false)) {
            v?.let {
                it.postDelayed({ canClick.set(true) }, intervalMs)
                clickListener.onClick(v)
            }
        }
    }
}
