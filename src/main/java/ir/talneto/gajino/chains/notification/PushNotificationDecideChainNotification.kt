package ir.talneto.gajino.chains.notification

import android.content.Intent

import app.MainActivity

import ir.talneto.gajino.model.data.dto.NotificationExtraDataModel
import ir.talneto.gajino.ui.WebViewFragment
import ir.talneto.gajino.util.CommonUtils

/**
 * Opens what a push notification points at: a web link (in the app for type "view_url",
 * otherwise in the browser), or a screen of the app through MainActivity's link handling with the
 * type as action and the link as data.
 */
class PushNotificationDecideChainNotification(private val activity: MainActivity) {

    fun doSomething(type: String, link: String, extra: NotificationExtraDataModel?) {
        when {
            link.startsWith("http://") || link.startsWith("https://") -> {
                if (type == "view_url")
                    activity.pushFullFragment(WebViewFragment.newInstance(link, null), WebViewFragment::class.java.simpleName)
                else
                    CommonUtils.showCustomTab(activity, link)
            }
            link.isNotEmpty() || type.isNotEmpty() ->
                activity.handleIntent(Intent().putExtra("action", type).putExtra("data", link))
            else -> throw IllegalArgumentException("notification has no landing")
        }
    }
}
