package ir.talneto.gajino.chains.login

import android.os.Bundle

import ir.talneto.gajino.app.App
import ir.talneto.gajino.app.LoginActivity
import ir.talneto.gajino.interfaces.IChainResponse
import ir.talneto.gajino.model.data.dto.HelloGajino
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.ui.login.LoginViewModel
import ir.talneto.gajino.ui.login.VerifyCodeFragment

/**
 * After the phone number is sent: an accepted number (HTTP 200 with a wait time) opens the code
 * screen with the number and the time the code stays valid.
 */
class CheckStatusChainLogin : IChainResponse<HelloGajino> {

    override fun doSomething(viewModel: LoginViewModel, response: WebResponse<HelloGajino>?, extra: Bundle?) {
        if (response == null || response.status != 200 || response.result == null)
            throw IllegalStateException(response?.message ?: "phone number not accepted")
        val phoneNumber = extra?.getString(EXTRA_PHONE_NUMBER) ?: viewModel.phoneNumber
        val timeOut = extra?.getLong(EXTRA_TIME_OUT, viewModel.loginTimeOut) ?: viewModel.loginTimeOut
        viewModel.phoneNumber = phoneNumber
        viewModel.loginTimeOut = timeOut
        val activity = App.getInstance().currentActivity as? LoginActivity
            ?: throw IllegalStateException("no log-in screen")
        activity.showFullFragment(
            VerifyCodeFragment.newInstance(phoneNumber, timeOut),
            VerifyCodeFragment::class.java.simpleName
        )
    }

    companion object {
        const val EXTRA_PHONE_NUMBER = "extra_key_phone_number"
        const val EXTRA_TIME_OUT = "extra_key_login_time_out_in_millies"
    }
}
