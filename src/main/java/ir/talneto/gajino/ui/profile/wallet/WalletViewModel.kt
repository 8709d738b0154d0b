/*
 * Each load runs its Single on the io scheduler, delivers on the main thread and is registered
 * with addDisposable. Results go into private mutable holders exposed as read-only LiveData.
 * Scores and the ranking use plain MutableLiveData, which keeps the latest value. Reward claims
 * and terms use SingleLiveEvent, which delivers once. Errors are dropped everywhere except in the
 * terms request, so a failed load leaves the previous value in place.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.talneto.gajino.app.BaseViewModel
import ir.talneto.gajino.model.data.dto.SendRewardResponse
import ir.talneto.gajino.model.data.dto.TopStudentBean
import ir.talneto.gajino.model.data.dto.UserScoreModel
import ir.talneto.gajino.model.data.dto.WalletTermsAndCondition
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.rx.GeneralRxService
import ir.talneto.gajino.util.livedata.SingleLiveEvent

/**
 * The wallet: the user's scores and claimable rewards, claiming a reward, the students' ranking
 * and the wallet's terms. The on…Clicked actions (bound from the layout) raise one-shot events the
 * screen acts on.
 */
class WalletViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Public events set directly by the click handlers. The value is always true; only the
     * emission matters.
     */
    val showBuyPackage = SingleLiveEvent<Boolean>()
    val showInviteFiends = SingleLiveEvent<Boolean>()
    val closePageEvent = SingleLiveEvent<Boolean>()

    private val _userScore = MutableLiveData<UserScoreModel>()
    val userScore: LiveData<UserScoreModel> get() = _userScore

    private val _applyReward = SingleLiveEvent<SendRewardResponse>()
    val applyReward: LiveData<SendRewardResponse> get() = _applyReward

    private val _walletTermsLiveData = SingleLiveEvent<WalletTermsAndCondition?>()
    val walletTermsLiveData: LiveData<WalletTermsAndCondition?> get() = _walletTermsLiveData

    private val _students = MutableLiveData<TopStudentBean>()
    val students: LiveData<TopStudentBean> get() = _students

    /**
     * Calls version 2 of the scores endpoint. A null result is skipped, so observers keep the last
     * scores.
     */
    fun getUserScores() {
        addDisposable(
            GeneralRxService.getInstance().webService.getUserScoresV2(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> response.result?.let { _userScore.value = it } }, {})
        )
    }

    /** Claims a reward for its score; the response carries a star count or a voucher code. */
    fun sendReward(rewardId: Int, score: Any) {
        // The two keys are the names the request body carries. score is typed Any, so it is sent
        // as whatever type the caller passes.
        val body = PostRequest.getRequestBody(mapOf("rewardId" to rewardId, "score" to score))
        addDisposable(
            WalletService.instance.webService.sendReward(1, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val result = response.result
                    // A response whose status is false emits nothing, so the screen sees only
                    // successful claims. Network errors emit nothing either, because the empty
                    // handler drops them.
                    if (result != null && result.status) _applyReward.value = result
                }, {})
        )
    }

    fun getStudent() {
        addDisposable(
            WalletService.instance.webService.getTopStudents(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> response.result?.let { _students.value = it } }, {})
        )
    }

    /** Loads the terms; the screen shows them (or an error text for null) when they arrive. */
    fun onTermsClicked() {
        addDisposable(
            GeneralRxService.getInstance().webService.getWalletTermsAndConditions(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> _walletTermsLiveData.value = response.result },
                    { _walletTermsLiveData.value = null })
        )
    }

    fun onBuyPackageClicked() {
        showBuyPackage.value = true
    }

    fun onInviteFriendsClicked() {
        showInviteFiends.value = true
    }

    fun onCloseClicked() {
        closePageEvent.value = true
    }
}
