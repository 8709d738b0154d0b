package ir.talneto.gajino.ui.profile.editprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.remote.api.AuthorizationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/** Profile updates; registers the store the user installed the app from. */
class EditProfileViewModel : ViewModel() {

    private val _userTypeForMarket = MutableLiveData<Boolean>()

    /** true once the server recorded the market type. */
    val userTypeForMarket: LiveData<Boolean> get() = _userTypeForMarket

    fun addUserToMarket(marketType: Int) {
        AuthorizationService.getInstance().webService.addUserToMarket(1, marketType)
            .enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
                override fun onResponse(response: WebResponse<Boolean>) {
                    _userTypeForMarket.value = response.result == true
                }

                override fun onFailure() {
                    _userTypeForMarket.value = false
                }
            })
    }
}
