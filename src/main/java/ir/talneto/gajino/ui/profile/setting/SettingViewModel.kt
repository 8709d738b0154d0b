package ir.talneto.gajino.ui.profile.setting

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.talneto.gajino.model.data.dto.NotificationSettingItem
import ir.talneto.gajino.model.data.dto.Version
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils

/**
 * Notification toggles and the update check of the settings screen. Toggle changes are collected
 * and sent together by sendNotificationSettings.
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {

    private val _notificationLiveData = MutableLiveData<List<NotificationSettingItem>>()
    val notificationLiveData: LiveData<List<NotificationSettingItem>> get() = _notificationLiveData

    private val _versionLiveData = MutableLiveData<Version?>()
    val versionLiveData: LiveData<Version?> get() = _versionLiveData

    /** Changed settings by id; the last change of a setting wins. */
    private val changes = LinkedHashMap<Int, NotificationSettingItem>()

    fun getNotificationSettings() {
        SettingService.instance.webService.getNotificationSettings(1)
            .enqueue(object : WebResponseCallback<List<NotificationSettingItem>>(getApplication()) {
                override fun onResponse(response: WebResponse<List<NotificationSettingItem>>) {
                    _notificationLiveData.value = response.result ?: emptyList()
                }

                override fun onFailure() {}
            })
    }

    fun addSettingsChange(item: NotificationSettingItem) {
        changes[item.settingId] = item
    }

    fun sendNotificationSettings() {
        if (changes.isEmpty()) return
        val settings = ArrayList(changes.values)
        changes.clear()
        SettingService.instance.webService.updateNotificationSettings(1, settings)
            .enqueue(object : WebResponseCallback<Boolean>(getApplication()) {
                override fun onResponse(response: WebResponse<Boolean>) {}

                override fun onFailure() {
                    settings.forEach { if (!changes.containsKey(it.settingId)) changes[it.settingId] = it }
                }
            })
    }

    /** Posts the newer version the server offers for this one, or null when the check fails. */
    fun loadVersion() {
        GeneralService.getInstance().webService
            .getVersion(1, CommonUtils.getAppVersion(getApplication()))
            .enqueue(object : WebResponseCallback<Version>(getApplication()) {
                override fun onResponse(response: WebResponse<Version>) {
                    _versionLiveData.value = response.result
                }

                override fun onFailure() {
                    _versionLiveData.value = null
                }
            })
    }
}
