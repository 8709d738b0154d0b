package ir.talneto.gajino.ui.profile.changepackage

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.talneto.gajino.app.BaseViewModel
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.model.remote.rx.PackageRxService

/** The user's active packages, the ones whose grade and field can be changed. */
class PackageListViewModel(application: Application) : BaseViewModel(application) {

    private val _activePackagedLiveData = MutableLiveData<ArrayList<Package>?>()
    val activePackagedLiveData: LiveData<ArrayList<Package>?> get() = _activePackagedLiveData

    /** Set when the user has no active package. */
    private val _noPackageIsAvailable = MutableLiveData<Boolean>()
    val noPackageIsAvailable: LiveData<Boolean> get() = _noPackageIsAvailable

    override fun init() {
        addDisposable(
            PackageRxService.instance.webService
                .getActivePackages(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val packages = it.result
                    if (packages.isNullOrEmpty()) _noPackageIsAvailable.value = true
                    else _activePackagedLiveData.value = packages
                }, {
                    _noPackageIsAvailable.value = true
                })
        )
    }
}
