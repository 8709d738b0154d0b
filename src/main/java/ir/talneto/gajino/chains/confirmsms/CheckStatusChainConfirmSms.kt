package ir.talneto.gajino.chains.confirmsms

import android.os.Bundle

import ir.talneto.gajino.app.App
import ir.talneto.gajino.interfaces.IChainResponse
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.ui.login.LoginViewModel

/**
 * After the code is confirmed: a reply with a session stores it and asks for the user's status.
 */
class CheckStatusChainConfirmSms : IChainResponse<Auth> {

    override fun doSomething(viewModel: LoginViewModel, response: WebResponse<Auth>?, extra: Bundle?) {
        if (response == null)
            throw IllegalStateException("no reply")
        val auth: Auth? = response.result
        if (response.status != 200 || auth == null || auth.accessToken == null)
            throw IllegalStateException(response.message ?: "code not confirmed")
        auth.save(App.getInstance())
        viewModel.userStatus
    }
}
