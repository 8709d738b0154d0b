/*
 * Drives a screen for changing a user's package by letting the user pick a grade and a field.
 * Clicks fire SingleLiveEvents, and each one is switchMapped into an InvokerLiveData whose block
 * runs an Rx web request and posts the outcome. userPackage must be set before init(), which seeds
 * the selected grade, field and titles from it. The selection callbacks update that state and
 * raise change flags. The confirm dialog is shown only when a flag is set, and confirming sends
 * the change request built from userPackage and the current selections. Failures and outcomes
 * reach the UI through toastMessage.
 */
package ir.talneto.gajino.ui.profile.changepackage

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ir.talneto.gajino.app.BaseViewModel
import ir.talneto.gajino.model.data.dto.ChangePackageRequestDTO
import ir.talneto.gajino.model.data.dto.CommonResponseModel
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.model.remote.rx.PackageRxService
import ir.talneto.gajino.model.remote.rx.UserEducationRxService
import ir.talneto.gajino.util.InvokerLiveData
import ir.talneto.gajino.util.livedata.SingleLiveEvent

class ChangePackageViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Must be set before init(), which dereferences it with !!. The change request also reads its
     * userPackageId.
     */
    var userPackage: Package? = null

    // Api Events
    private val sendLoadGradesEvent = SingleLiveEvent<Void>()
    /**
     * Carries the grade id whose fields should be loaded; a null id fails at the !! inside
     * fieldLiveData.
     */
    private val sendLoadFieldEvent = SingleLiveEvent<Long>()
    private val sendChangePackageEvent = SingleLiveEvent<Long>()

    // Ui
    val showConfirmChangeDialog = SingleLiveEvent<Void>()

    /**
     * The ids of these two values are what the change request sends; titles are kept apart so a
     * placeholder can be shown instead.
     */
    var selectedGrade = MutableLiveData<CommonResponseModel>()
    var selectedField = MutableLiveData<CommonResponseModel>()

    var selectedGradeTitle = MutableLiveData<String>()
    var selectedFieldTitle = MutableLiveData<String>()

    val toastMessage = SingleLiveEvent<String>()

    /**
     * Set only when a selection differs from an earlier non-null one and never reset, so picking
     * the original grade again still counts as a change.
     */
    private var isGradeChanged = false
    private var isFieldChanged = false

    // Disposables
    private var gradesDisposable: Disposable? = null
    private var fieldDisposable: Disposable? = null
    private var changePackageDisposable: Disposable? = null

    override fun init() {
        // A null gradeTitle shows as empty text, while a blank fieldTitle shows a fixed prompt
        // instead.
        selectedGradeTitle.value = if (userPackage?.gradeTitle == null) "" else userPackage?.gradeTitle
        selectedFieldTitle.value = if (userPackage?.fieldTitle.isNullOrBlank()) "انتخاب کنید" else userPackage!!.fieldTitle
        // Throws if userPackage was not assigned before init().
        selectedGrade.value = CommonResponseModel(userPackage!!.gradeId, userPackage!!.gradeTitle)
        selectedField.value = CommonResponseModel(userPackage!!.fieldId, userPackage!!.fieldTitle)
    }

    fun onGradeClicked() {
        sendLoadGradesEvent.call()
    }

    fun onFieldClicked() {
        // postValue hands the grade id to the main thread asynchronously; a null grade here later
        // fails the !! in fieldLiveData.
        sendLoadFieldEvent.postValue(selectedGrade.value?.id)
    }

    fun onChangePackageClicked() {
        // With neither flag set, no dialog appears and only a toast is shown, so an unchanged
        // package is never submitted.
        if (isGradeChanged || isFieldChanged)
            showConfirmChangeDialog.call()
        else
            toastMessage.setValue("اشتراک مورد نظر یافت نشد")
    }

    /**
     * Each load event swaps in a fresh InvokerLiveData, so observers only see results of the
     * latest request.
     */
    val gradesLiveData: LiveData<ArrayList<CommonResponseModel>> = Transformations.switchMap(sendLoadGradesEvent) {
        InvokerLiveData<ArrayList<CommonResponseModel>> {
            // Cancel a request that is still running before starting a new one
            if (gradesDisposable?.isDisposed != true)
                gradesDisposable?.dispose()

            gradesDisposable = UserEducationRxService.getInstance()
                    .webService
                    .getGrades(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A response without a result shows an error toast and posts nothing, so
                        // observers keep the previous list.
                        if (it.result != null) {
                            postValue(it.result)
                        } else
                            toastMessage.postValue("خطا در دریافت پایه تحصیلی")
                    }, {
                        toastMessage.postValue("خطا در دریافت پایه تحصیلی")
                    })
            // Registered with the base class as well, besides being kept in the field for
            // cancellation.
            gradesDisposable?.let { disposable ->

                addDisposable(disposable)
            }
        }
    }

    val fieldLiveData: LiveData<ArrayList<CommonResponseModel>> = Transformations.switchMap(sendLoadFieldEvent) { gradeId ->
        InvokerLiveData<ArrayList<CommonResponseModel>> {
            // Cancel a request that is still running before starting a new one
            if (fieldDisposable?.isDisposed != true)
                fieldDisposable?.dispose()

            fieldDisposable = UserEducationRxService.getInstance()
                    .webService
                    .getFields(1, gradeId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.result != null) {
                            postValue(it.result)
                        } else
                            toastMessage.postValue("خطا در دریافت رشته تحصیلی")
                    }, {
                        toastMessage.postValue("خطا در دریافت رشته تحصیلی")
                    })
            fieldDisposable?.let { disposable ->

                addDisposable(disposable)
            }
        }
    }

    /**
     * Example: current grade id 5, new id 11 sets the flag, resets the field to id 1 with the
     * prompt title and requests fields for 11; new id 7 resets the field to id 1 with an empty
     * title and loads nothing.
     */
    fun onGradeSelectionChanged(newGrade: CommonResponseModel) {
        if (selectedGrade.value != null && selectedGrade.value?.id != newGrade.id) {
            isGradeChanged = true
        }
        selectedGrade.value = newGrade
        selectedGradeTitle.value = newGrade.title
        // Only grade ids above 9 get a field list to pick from; the id 1 placeholder marks the
        // field as not yet chosen.
        if (newGrade.id > 9){
            selectedField.value = CommonResponseModel(1,"عمومی")
            selectedFieldTitle.value = "انتخاب کنید"
            sendLoadFieldEvent.postValue( newGrade.id)
        }else{
            selectedField.value = CommonResponseModel(1,"عمومی")
            selectedFieldTitle.value = ""
        }
    }

    fun onFieldSelectionChanged(newField: CommonResponseModel) {
        if (selectedField.value != null && selectedField.value?.id != newField.id) {
            isFieldChanged = true
        }
        selectedField.value = newField
        selectedFieldTitle.value = newField.title
    }

    val changePackageResult: LiveData<Boolean> = Transformations.switchMap(sendChangePackageEvent) {
        InvokerLiveData<Boolean> {
            // Cancel a request that is still running before starting a new one
            if (changePackageDisposable?.isDisposed != true)
                changePackageDisposable?.dispose()

            changePackageDisposable = PackageRxService.instance
                    .webService
                    .changePackageDetail(
                            1,
                            ChangePackageRequestDTO(
                                    userPackage!!.userPackageId,
                                    selectedGrade.value!!.id,
                                    selectedField.value!!.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A false or null result falls to the else branch, which shows the server
                        // message only when it is non-blank.
                        if(it.result==true)
                            toastMessage.postValue("تغییر اشتراک با موفقیت انجام شد")
                        else {
                            if (!it.message.isNullOrBlank())
                                toastMessage.postValue(it.message)
                        }
                        // May post null when the response has no result.
                        postValue(it.result)
                    }, {
                        toastMessage.postValue("خطا در تغییر اشتراک")
                        // A failed call posts false so observers still get an outcome.
                        postValue(false)
                    })
            changePackageDisposable?.let { disposable ->
                addDisposable(disposable)
            }
        }
    }

    fun onConfirmChangeClicked() {
        // Blocks submission while a grade id above 9 still has the placeholder field id 1.
        // Example: grade 11 with field 1 shows a toast; grade 11 with field 4, or grade 7 with
        // field 1, sends the request.
        if (selectedGrade.value!=null && selectedGrade.value?.id!! > 9 && selectedField.value!=null && selectedField.value?.id==1L) {
            toastMessage.postValue("رشته را تعیین کنید")
        } else {
            sendChangePackageEvent.call()
        }
    }
}
