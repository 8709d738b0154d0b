/*
 * Asks the server for the newest app version and publishes it on lastUpdate. A failure and a
 * response with no result both publish null, so observers cannot tell the two apart.
 */
package ir.talneto.gajino.ui.forceupdate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.forceupdate.ForceUpdate
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/** The latest released version of the app and its change list; null when it can't be loaded. */
class ForceUpdateViewModel : ViewModel() {

    private val _lastUpdate = MutableLiveData<ForceUpdate?>()
    /**
     * Read-only view of _lastUpdate; only this class can set the value.
     */
    val lastUpdate: LiveData<ForceUpdate?> get() = _lastUpdate

    fun getSoftwareUpdateInfoLastVersion() {
        GeneralService.getInstance().webService.getSoftwareUpdateInfoLastVersion(1)
            .enqueue(object : WebResponseCallback<ForceUpdate>(App.getInstance()) {
                override fun onResponse(response: WebResponse<ForceUpdate>) {
                    _lastUpdate.value = response.result
                }

                override fun onFailure() {
                    _lastUpdate.value = null
                }
            })
    }
}
