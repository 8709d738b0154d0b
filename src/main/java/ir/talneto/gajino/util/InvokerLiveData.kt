package ir.talneto.gajino.util

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that runs its block, which loads the value, the first time it gets an active
 * observer. Used as the result of a switchMap, so each trigger starts one load.
 */
class InvokerLiveData<T>(private val block: InvokerLiveData<T>.() -> Unit) : MutableLiveData<T>() {

    private var invoked = false

    override fun onActive() {
        super.onActive()
        if (!invoked) {
            invoked = true
            block()
        }
    }
}
