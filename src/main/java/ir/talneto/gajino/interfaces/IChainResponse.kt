package ir.talneto.gajino.interfaces

import android.os.Bundle

import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.ui.login.LoginViewModel

/**
 * One step of the log-in: decides from a server reply what happens next. A reply it can't go on
 * with is thrown as an exception, which the screen shows as an error.
 */
interface IChainResponse<T> {
    fun doSomething(viewModel: LoginViewModel, response: WebResponse<T>?, extra: Bundle?)
}
