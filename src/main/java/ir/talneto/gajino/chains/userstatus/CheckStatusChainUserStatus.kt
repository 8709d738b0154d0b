package ir.talneto.gajino.chains.userstatus

import android.os.Bundle

import ir.talneto.gajino.interfaces.IChainResponse
import ir.talneto.gajino.model.data.dto.UserStatusModel
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.ui.login.LoginViewModel

/**
 * After the user's status arrives: the profile is loaded, which then leads into the app.
 */
class CheckStatusChainUserStatus : IChainResponse<UserStatusModel> {

    override fun doSomething(viewModel: LoginViewModel, response: WebResponse<UserStatusModel>?, extra: Bundle?) {
        if (response == null || response.status != 200)
            throw IllegalStateException(response?.message ?: "user status unavailable")
        viewModel.userInfo
    }
}
