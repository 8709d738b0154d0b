package ir.talneto.gajino.ui.videoservice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.MenuBean
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/**
 * The top menu of the old video service screen. isActive turns true when the server reports at
 * least one active menu entry, false when none is active or the request fails.
 */
class VideoServiceViewModelOld : ViewModel() {
    private val active = MutableLiveData<Boolean>()

    fun isActive(): LiveData<Boolean> = active

    fun getTopMenu() {
        GeneralService.getInstance().webService.getTopMenu(1)
            .enqueue(object : WebResponseCallback<MenuBean>(App.getInstance()) {
                override fun onResponse(response: WebResponse<MenuBean>) {
                    active.value = response.result?.menu?.any { it.isActived } == true
                }

                override fun onFailure() {
                    active.value = false
                }
            })
    }
}
