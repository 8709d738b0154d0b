/*
 * Each loadTerms call runs one request and drives three LiveData for the dialog's binding: the
 * text, a failure message and the loading flag. Both outcomes reset the loading flag to false.
 */
package ir.talneto.gajino.ui.onlineexam.dialogs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/**
 * Terms and conditions shown before the online exam, for dialog_online_exam_terms. The progress
 * flag is true while the text loads; a failure is reported through toastMessage.
 */
class OnlineExamTermsViewModel : ViewModel() {
    val toastMessage = MutableLiveData<String>()
    val termsCondition = MutableLiveData<String>()
    /**
     * For a Kotlin property named isX the getter is also named isX; this annotation forces the
     * name getIsProgressVisible for Java and binding callers.
     */
    @get:JvmName("getIsProgressVisible")
    val isProgressVisible = MutableLiveData(false)

    /**
     * The failure text comes from the caller as a string, so this view model needs no resources.
     */
    fun loadTerms(failureMessage: String) {
        isProgressVisible.value = true
        GeneralService.getInstance().webService.getSettingTermsAndConditions(1)
            .enqueue(object : WebResponseCallback<PackageTermsAndConditions>(App.getInstance()) {
                override fun onResponse(response: WebResponse<PackageTermsAndConditions>) {
                    isProgressVisible.value = false
                    // A response without a result sets the text to null and shows no message.
                    termsCondition.value = response.result?.text
                }

                override fun onFailure() {
                    isProgressVisible.value = false
                    toastMessage.value = failureMessage
                }
            })
    }
}
