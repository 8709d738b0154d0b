/*
 * Receives a Boolean web response for the App and reads its result without acting on it; failures
 * do nothing.
 */
package app

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class HandleIntentCallback(app: App) : WebResponseCallback<Boolean>(app) {
    override fun onResponse(response: WebResponse<Boolean>?) {
        val result = response!!.result
    }

    override fun onFailure() {}
}
