/*
 * Wraps the Myket in-app billing helper and reports each payment step to the app's server.
 * getInstance must run before anything else: it stores the Application, reads the user id from
 * settings, and builds the shared IabHelper and the purchase and consume listeners in companion
 * state. purchaseRequest runs helper setup, then launches the purchase flow and posts a pay
 * request to the server. The purchase listener posts the outcome and, on success, asks the server
 * to verify the purchase. If the verify status is not 1, the purchase is consumed, and the consume
 * listener calls the package service. queryInventory runs setup and then an asynchronous inventory
 * query.
 */
package app

import android.app.Activity
import android.app.Application
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.MyketSavePayRequestBody
import ir.talneto.gajino.model.data.dto.MyketSavePayResponseBody
import ir.talneto.gajino.model.data.dto.MyketVerifyPaymentBody
import ir.talneto.gajino.model.data.dto.PaymentResponse
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.IabException
import ir.myket.billingclient.util.IabResult
import ir.myket.billingclient.util.Inventory
import ir.myket.billingclient.util.Purchase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import saman.zamani.persiandate.PersianDate

class MyketPaymentWrapper {

    /**
     * Every call runs setup on the shared mHelper, so getInstance must already have built it; the
     * setup result reaches callback unchanged.
     */
    private fun connectToMyket(callback: (IabResult) -> Unit) {
        mHelper.startSetup { result -> callback(result) }
    }

    /**
     * The purchase outcome arrives later at purchaseFinishedListener, not here; payload is handed
     * to Myket as given.
     */
    private fun doPayment(sku: String, payload: String, activity: Activity) {
        mHelper.launchPurchaseFlow(activity, sku, purchaseFinishedListener, payload)
    }

    private fun savePayRequest(sku: String) {
        val gson = Gson()
        val persianDate = PersianDate()
        // The date is the Gregorian year plus a zero-padded month and day, so month 3 and day 7
        // become "03" and "07". sku.toInt() throws on a non-numeric sku, and userId!! throws if
        // getInstance has not set it.
        val myketSavePayRequestBody = MyketSavePayRequestBody(userId!!, persianDate.grgYear.toString() + "-" + String.format("%02d", persianDate.grgMonth) + "-" + String.format("%02d", persianDate.grgDay), sku.toInt(), gson.toJson(sku))
        val saveCall = GeneralService.getInstance().webService.savePayRequestMyket(myketSavePayRequestBody)
        // The server's Boolean result is read and dropped, and a failed call does nothing.
        saveCall.enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
            override fun onResponse(response: WebResponse<Boolean?>?) {
                val result = response!!.result
            }

            override fun onFailure() {}
        })
    }

    /**
     * Both steps run only after setup succeeds. The save request is enqueued right after the
     * purchase flow starts, so it does not wait for the purchase result.
     */
    fun purchaseRequest(sku: String, payload: String, activity: Activity) {
        connectToMyket({result ->
            if (result.isSuccess) {
                doPayment(sku, payload, activity)
                savePayRequest(sku)
            }
            if (result.isFailure) {
                Log.e("myket connection :", "Failed to connect")
                // Response code 3 is the only failure that shows the not-installed toast; other
                // failures are only logged.
                if (result.response == 3) {
                    Toast.makeText(application, "Myket is not installed", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Asks for item details with no extra SKU list. An IabException is swallowed, so callback is
     * then never invoked.
     */
    fun queryInventory(callback: (IabResult, Inventory) -> Unit) {
        connectToMyket({
            if(it.isSuccess) {
                try {
                    mHelper.queryInventoryAsync(true, null, { result, inventory -> callback(result, inventory) })
                } catch (e: IabException) {

                }
            }
        })
    }

    companion object {

        /**
         * Shared by every wrapper instance and replaced on each getInstance call.
         */
        lateinit var mHelper: IabHelper
        /**
         * Null until getInstance runs; savePayRequest and savePayResponse assert it with !!.
         */
        private var userId: Int? = null
        private lateinit var purchaseFinishedListener: IabHelper.OnIabPurchaseFinishedListener
        lateinit var consumeFinishedListener: IabHelper.OnConsumeFinishedListener
        private var paymentInstance: MyketPaymentWrapper? = null
        private lateinit var application: Application
        private var gotInventoryListener: IabHelper.QueryInventoryFinishedListener? = null


        /**
         * Each call rebuilds mHelper and both listeners even when the singleton exists, but it
         * always returns the same instance.
         */
        @JvmStatic
        fun getInstance(application: Application): MyketPaymentWrapper? {

            this.application = application
            val gson = Gson()
            // The id is stored as a Long and truncated to Int; a missing setting gives 0.
            userId = SettingHelper.getLong(application.applicationContext, SettingHelper.USER_ID, 0L).toInt()

            if (paymentInstance == null) {
                paymentInstance = MyketPaymentWrapper()
            }

            val base64EncodedPublicKey = "\n" + "" + "MYKET_PUBLIC_KEY_PLACEHOLDER"

            mHelper = IabHelper(application, base64EncodedPublicKey)

            // A failed purchase is posted with response type 3 and sku "0". A successful one is
            // posted with type 1 and the purchase as JSON, then sent for verification.
            purchaseFinishedListener = IabHelper.OnIabPurchaseFinishedListener { iabResult, purchase ->
                if (mHelper == null) return@OnIabPurchaseFinishedListener
                if (iabResult.isFailure) {
                    val data = gson.toJson(iabResult.message)
                    savePayResponse(3, "0", data)
                } else if (iabResult.isSuccess) {

                    val sku = purchase.sku

                    savePayResponse(1, sku, gson.toJson(purchase))

                    verifyMyketPayment(purchase)

                }
            }
            // After a successful consume, this calls getScoreForBuyPackage(1) and ignores its
            // result.
            consumeFinishedListener =
                IabHelper.OnConsumeFinishedListener { purchase1, result ->
                    if (mHelper == null) return@OnConsumeFinishedListener
                    if (result.isSuccess) {
                        val paymentResponse = PaymentResponse()
                        paymentResponse.packageDetailId = purchase1.sku.toLong()
                        val call = PackageService.getInstance().webService.getScoreForBuyPackage(1)
                        call.enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
                            override fun onResponse(response: WebResponse<Boolean?>?) {
                                val result = response!!.result
                            }

                            override fun onFailure() {

                            }

                        })
                    }
                }


            return paymentInstance
        }

        /**
         * The callers use responseType 1 for success and 3 for failure. The date format is the
         * same as in savePayRequest, and "0" parses to 0.
         */
        private fun savePayResponse(responseType: Int, sku: String, data: String) {
            val persianDate = PersianDate()
            val myketSavePayResponseBody = MyketSavePayResponseBody(userId!!, responseType, persianDate.grgYear.toString() + "-" + String.format("%02d", persianDate.grgMonth) + "-" + String.format("%02d", persianDate.grgDay), sku.toInt(), data)
            val saveCall = GeneralService.getInstance().webService.savePayResponseMyket(myketSavePayResponseBody)
            saveCall.enqueue(object : WebResponseCallback<Boolean?>(App.getInstance()) {
                override fun onResponse(response: WebResponse<Boolean?>?) {
                    val result = response!!.result
                }

                override fun onFailure() {}
            })
        }

        /**
         * Sends the numeric sku, the purchase token and the Auth id. A status of 1 leaves the
         * purchase unconsumed. Any other status consumes it. A null body or a network failure does
         * nothing.
         */
        fun verifyMyketPayment(purchase: Purchase) {
            val cafeBazaarPaymentVerifyBody = MyketVerifyPaymentBody("ir.gajino.myket", purchase.sku.toInt(), purchase.token, Auth.getInstance().id)
            GeneralService.getInstance().webService.verifyMyketPayment(cafeBazaarPaymentVerifyBody).enqueue(object : Callback<WebResponse<Any?>?> {
                override fun onResponse(call: Call<WebResponse<Any?>?>, response: Response<WebResponse<Any?>?>) {

                    if (response.body() != null) {
                        if (response.body()!!.status == 1) {
                            val message: String = response.body()!!.message
                        } else {
                            // This listener exists only after getInstance has run; lateinit throws
                            // otherwise.
                            val wait = consumeFinishedListener
                            mHelper.consumeAsync(purchase, wait)

                        }
                    }

                }

                override fun onFailure(call: Call<WebResponse<Any?>?>, t: Throwable) {

                }
            })
        }
    }

}
