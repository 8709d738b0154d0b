/*
 * Holds the dashboard screen's server-loaded state in LiveData and fills it from asynchronous
 * web-service calls. Each public fetch method enqueues one request whose callback writes only its
 * own LiveData, and the screen observes the read-only getters. No fetch depends on another's
 * result, so they may be called in any order. Most failures set the matching value to null, so
 * observers must treat null as "not loaded". Callbacks that assign value rather than postValue
 * need to be delivered on the main thread.
 */
package ir.talneto.gajino.ui.dashboard

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject

import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.AppSetting
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.Banner
import ir.talneto.gajino.model.data.dto.DashBoardBean
import ir.talneto.gajino.model.data.dto.DashBoardBeanItem
import ir.talneto.gajino.model.data.dto.MastersDetailResponseModel
import ir.talneto.gajino.model.data.dto.RateValue
import ir.talneto.gajino.model.data.entity.LastBook
import ir.talneto.gajino.model.data.entity.freemium.FreemiumItemUsage
import ir.talneto.gajino.model.data.entity.video.LastVideo
import ir.talneto.gajino.model.remote.api.AuthorizationService
import ir.talneto.gajino.model.remote.api.FreemiumService
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.PackageService
import ir.talneto.gajino.model.remote.api.UserEducationService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

class DashBoardViewModel : ViewModel() {
    /**
     * Lives in the ViewModel so the chosen dashboard entry survives configuration changes. No code
     * in this class reads or writes it.
     */
    var lastSelected: DashBoardBeanItem? = null

    /**
     * These start as null rather than false, so observers can tell "no answer yet" from a real
     * false.
     */
    private val _isEnableRateShow = MutableLiveData<Boolean>(null)
    private val _isHasRate = MutableLiveData<Boolean>(null)
    private val _isTrace = MutableLiveData<Boolean>(null)
    private val _isFreemium = MutableLiveData<Boolean>(null)
    private val _freemiumItemUsage = MutableLiveData<FreemiumItemUsage>(null)
    private val _WebViewVideoCourseUrl = MutableLiveData<String>(null)
    /**
     * rate, masterDetails and getLatestBook are public MutableLiveData with no read-only getter,
     * so callers can also write them.
     */
    val rate = MutableLiveData<Boolean>()
    private val _dashboard = MutableLiveData<DashBoardBean>(null)
    private val _dashboardBanner = MutableLiveData<List<Banner>>(null)
    private val _userTypeForMarket = MutableLiveData<Boolean>(null)
    private val _lastVideo = MutableLiveData<LastVideo>(null)
    val masterDetails = MutableLiveData<List<MastersDetailResponseModel>>()
    val getLatestBook = MutableLiveData<LastBook>()

    /**
     * The request passes a fixed first argument of 1 with the market type. The server's boolean
     * goes to userTypeForMarket, and a failure resets it to null.
     */
    fun addUserToMarket(marketType: Int) {
        AuthorizationService.getInstance().webService
            .addUserToMarket(1, marketType).enqueue(object :
                WebResponseCallback<Boolean>(App.getInstance()) {
                override fun onResponse(response: WebResponse<Boolean>?) {
                    _userTypeForMarket.value = response!!.result
                }

                override fun onFailure() {
                    _userTypeForMarket.value = null
                }
            })

    }

    fun getAppSettings() {
        // With no Auth instance or no authorization, no request is sent, and the four settings
        // keep their current values, which stay null if they were never loaded.
        if (Auth.getInstance() == null || Auth.getInstance().authorization == null)
            return
        GeneralService.getInstance().webService.getAppSettings()
            .enqueue(object : WebResponseCallback<AppSetting>(App.getInstance()) {
                override fun onResponse(response: WebResponse<AppSetting>?) {
                    // Only a 200 status updates the settings. Any other status, or a failure,
                    // leaves the previous values in place.
                    if (response?.status == 200) {
                        _isEnableRateShow.value = response.result!!.isEnableRateShow
                        _isHasRate.value = response.result!!.isHasRate
                        // The URL is posted rather than set, so observers receive it after the
                        // three flags assigned directly in this same callback.
                        _WebViewVideoCourseUrl.postValue(response.result!!.webViewVideoCourseUrl)
                        _isTrace.value = response.result!!.AddTracingforUser
                    }
                }

                override fun onFailure() {
                }
            })
    }

    val dashboard: LiveData<DashBoardBean>
        get() = _dashboard

    val dashboardBanner: LiveData<List<Banner>>
        get() = _dashboardBanner

    val freemiumItemUsage: LiveData<FreemiumItemUsage>
        get() = _freemiumItemUsage

    fun getFreemiumItemUserUsage() {
        FreemiumService.getInstance().webService.getFreemiumItemUserUsage(1)
            .enqueue(object : WebResponseCallback<FreemiumItemUsage>(App.getInstance()) {
                override fun onResponse(response: WebResponse<FreemiumItemUsage>?) {
                    // Any non-null response replaces the usage, even when its result is null. The
                    // status is not checked here.
                    if (response != null)
                        _freemiumItemUsage.value = response.result
                }

                override fun onFailure() {
                    _freemiumItemUsage.value = null
                }
            })
    }

    fun getHadPackage() {
        PackageService.getInstance().webService.getHadPackage(1)
            .enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
                override fun onResponse(response: WebResponse<Boolean>?) {
                    if (response != null)
                        // The flag is inverted: a result of true, meaning the user has a package,
                        // gives isFreemium false. A failure also gives false, the same as having a
                        // package.
                        _isFreemium.value = !response.result
                }

                override fun onFailure() {
                    _isFreemium.value = false
                }
            })
    }

    val lastVideo: LiveData<LastVideo>
        get() = _lastVideo

    /**
     * Every response replaces the last book, whatever its status, and a failure posts null.
     */
    fun getLatestBookPage(userId: Int) {
        UserEducationService.getInstance().webService.getLatestBookPage(userId)
            .enqueue(object : WebResponseCallback<LastBook>(App.getInstance()) {
                override fun onResponse(response: WebResponse<LastBook>) {
                    getLatestBook.postValue(response.result)
                }

                override fun onFailure() {
                    getLatestBook.postValue(null)
                }
            })
    }

    val userTypeForMarket: LiveData<Boolean>
        get() = _userTypeForMarket

    val webViewVideoCourseUrl: LiveData<String>
        get() = _WebViewVideoCourseUrl

    val isEnableRateShow: LiveData<Boolean>
        get() = _isEnableRateShow

    val isFreemium: LiveData<Boolean>
        get() = _isFreemium

    val isHasRate: LiveData<Boolean>
        get() = _isHasRate

    val isTrace: LiveData<Boolean>
        get() = _isTrace

    fun setDynamicDashboard() {

        GeneralService.getInstance().webService.getDynamicDashboard(1)
            .enqueue(object : WebResponseCallback<DashBoardBean>(App.getInstance()) {
                override fun onResponse(response: WebResponse<DashBoardBean>?) {
                    // A 200 replaces the dashboard and a failure clears it to null. Any other
                    // status keeps the old dashboard.
                    if (response?.status == 200) {
                        _dashboard.value = response.result
                    }
                }

                override fun onFailure() {
                    _dashboard.value = null
                }
            })
    }

    /**
     * Each call schedules its own send 3000 ms later, so two calls within that window send two
     * ratings.
     */
    fun setRating(rateValue: RateValue) {
        // Send the rating after a short delay on the main thread
        Handler(Looper.getMainLooper()).postDelayed({
            GeneralService.getInstance().webService.setAppRate(rateValue)
                .enqueue(object : WebResponseCallback<Boolean>(App.getInstance()) {
                    override fun onResponse(response: WebResponse<Boolean>?) {
                        // rate receives the server's boolean only on status 200. Any other status
                        // leaves rate unchanged, and a failure posts null.
                        if (response?.status == 200)
                            rate.postValue(response.result)
                    }

                    override fun onFailure() {
                        rate.postValue(null)
                    }
                })
        }, 3000L)
    }

    /**
     * Loads the banners of group 1. A 200 replaces the list, a failure clears it to null, and any
     * other status keeps the current list.
     */
    fun getDashboardBanner_2() {
        GeneralService.getInstance().webService.getBannerByGroupId(1)
            .enqueue(object : WebResponseCallback<List<Banner>>(App.getInstance()) {
                override fun onFailure() {
                    _dashboardBanner.value = null
                }

                override fun onResponse(response: WebResponse<List<Banner>>?) {
                    if (response?.status == 200)
                        _dashboardBanner.value = response.result
                }
            })
    }

    fun getLastVideo(userId: Int) {
        UserEducationService.getInstance().webService.getLastVideo(userId)
            .enqueue(object : WebResponseCallback<LastVideo>(App.getInstance()) {
                // Any response sets the last video, including one whose result is null.
                override fun onResponse(response: WebResponse<LastVideo>) {
                    _lastVideo.value = response.result
                }

                override fun onFailure() {
                    _lastVideo.value = null
                }
            })
    }

    fun getMasterDetails(masterId: Int) {
        // Builds a request body of the form {"Ids":[masterId]}; for example, masterId 7 gives
        // {"Ids":[7]}. It is sent with a fixed first argument of 1.
        val body = JsonObject()
        body.add("Ids", Gson().toJsonTree(arrayOf(masterId)))
        UserEducationService.getInstance().webService.getMastersDetails(
            1,
            body
        ).enqueue(object :
            WebResponseCallback<List<MastersDetailResponseModel>>(App.getInstance()) {
            override fun onResponse(response: WebResponse<List<MastersDetailResponseModel>>) {
                // A missing result becomes an empty list, so a successful call never posts null,
                // and null in masterDetails means only that the call failed.
                if (response.result == null)
                    response.result = ArrayList()
                masterDetails.postValue(response.result!!)
            }

            override fun onFailure() {
                masterDetails.value = null
            }
        })
    }
}
