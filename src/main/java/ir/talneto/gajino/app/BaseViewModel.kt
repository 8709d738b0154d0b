package ir.talneto.gajino.app

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A view model whose Rx subscriptions are disposed when it is cleared. init() is run by the
 * screen once the view model's inputs are set.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    open fun init() {}

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun Disposable.track() {
        disposables.add(this)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
