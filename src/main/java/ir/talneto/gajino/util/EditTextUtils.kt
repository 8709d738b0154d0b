/*
 * Debounces an EditText's edits. Each change cancels the callback posted earlier and posts a new
 * one on the main thread, so onTextChanged runs only once delayMillis pass with no further edit.
 */
package ir.talneto.gajino.util

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object EditTextUtils {

    /**
     * Calls onTextChanged with the text once the user has stopped typing for delayMillis.
     */
    @JvmStatic
    fun setDebounceListener(editText: EditText, delayMillis: Long, onTextChanged: (String) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        var pending: Runnable? = null
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // With a 500 ms delay, edits at 0 ms and 300 ms cancel the first post and give one
                // call at 800 ms, carrying the text of the second edit.
                pending?.let { handler.removeCallbacks(it) }
                val text = s?.toString() ?: ""
                pending = Runnable { onTextChanged(text) }.also { handler.postDelayed(it, delayMillis) }
            }
        })
    }
}
