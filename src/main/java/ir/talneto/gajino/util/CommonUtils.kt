/*
 * Stateless helpers used across screens. The stored-user helpers read and write SettingHelper
 * keys. The date helpers split server strings through dateTimeParts, then turn the parts into
 * Persian text with CalendarTool. The analytics helpers catch and log exceptions instead of
 * throwing. The link helpers log ActivityNotFoundException when no app can open the link.
 */
package ir.talneto.gajino.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.app.LoginActivity
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.ui.AlertDialog

import java.text.DecimalFormat
import java.util.Locale

/**
 * App-wide helpers: the signed-in user's stored data, dates and prices for display, screen
 * settings, analytics and links out of the app.
 */
object CommonUtils {

    private const val TAG = "CommonUtils"

    /**
     * Logs a screen-view event with the given name and the class's simple name. A failure is only
     * logged, so analytics never breaks a screen.
     */
    @JvmStatic
    fun setCurrentAnalyticsScreen(Name: String, className: Class<*>) {
        try {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, Name)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className.simpleName)
            FirebaseAnalytics.getInstance(App.getInstance()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        } catch (e: Exception) {
            log(e)
        }
    }

    @JvmStatic
    fun logAnalyticsEvent(event: String, params: Bundle) {
        try {
            FirebaseAnalytics.getInstance(App.getInstance()).logEvent(event, params)
        } catch (e: Exception) {
            log(e)
        }
    }

    @JvmStatic
    fun log(throwable: Throwable) {
        // Falls back to toString when the message is null, so the log line always has text.
        Log.e(TAG, throwable.message ?: throwable.toString(), throwable)
    }

    /** The signed-in user's id, 0 when none is stored. */
    @JvmStatic
    fun getUserId(context: Context?): Long {
        // A null context falls back to the application instance, so callers without an Activity
        // can use this.
        val ctx = context ?: App.getInstance()
        return SettingHelper.getLong(ctx, SettingHelper.USER_ID, 0L)
    }

    /** Stores the user's profile in the settings that the screens read. */
    @JvmStatic
    fun saveInfo(context: Context, user: User?) {
        // A null user leaves every stored value as it was.
        if (user == null) return
        SettingHelper.putLong(context, SettingHelper.USER_ID, user.id)
        SettingHelper.putString(context, SettingHelper.USER_FIRST_NAME, user.firstName)
        SettingHelper.putString(context, SettingHelper.USER_LAST_NAME, user.lastName)
        // A null or empty phone number keeps the number stored earlier instead of erasing it.
        if (!user.mobileNumber.isNullOrEmpty())
            SettingHelper.putString(context, SettingHelper.USER_PHONE_NUMBER, user.mobileNumber)
        SettingHelper.putString(context, SettingHelper.USER_AVATAR_IMAGE, user.avatarImgUrl)
        SettingHelper.putLong(context, SettingHelper.GRADE_ID, user.gradeId)
        SettingHelper.putLong(context, SettingHelper.FIELD_ID, user.fieldId)
        SettingHelper.putLong(context, SettingHelper.GRADE_FIELD_ID, user.gradeFieldId)
        SettingHelper.putString(context, SettingHelper.GRADE_NAME, user.gradeName)
        SettingHelper.putString(context, SettingHelper.FIELD_NAME, user.fieldName)
        // gradeName is stored under both GRADE_NAME and USER_GRADE.
        SettingHelper.putString(context, SettingHelper.USER_GRADE, user.gradeName)
        // A null star count keeps the stored count.
        user.starCount?.let { SettingHelper.putInt(context, SettingHelper.USER_STAR_COUNT, it) }
    }

    /** Forgets the session, every stored setting and the app's files, then opens the log-in as a new task. */
    @JvmStatic
    fun signOutAndGoLogin(activity: Activity?) {
        // With a null activity the application context starts the log-in. FLAG_ACTIVITY_NEW_TASK
        // is needed to start an activity from a non-activity context, and CLEAR_TASK drops the
        // activities already in the task.
        val context: Context = activity ?: App.getInstance()
        SettingHelper.clear(context)
        App.getInstance().clearApplicationData()
        Auth.load(context)
        val intent = Intent(context, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        // Runs after the log-in has been started; with no activity there is nothing to finish.
        activity?.finish()
    }

    /**
     * A full URL for an image path the server sends (relative paths are on the main host). A
     * missing path gives the host itself, which loads no image, since Picasso rejects an empty one.
     */
    @JvmStatic
    fun getImageUrl(url: String?): String {
        // Any absolute http or https URL is returned as it is.
        if (url.isNullOrBlank()) return WebBase.BASE_URL
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        // Trims slashes on both sides so exactly one slash joins the parts. For example,
        // "Images/a.png" and "/Images/a.png" both become the host without its trailing slash, then
        // "/Images/a.png".
        return WebBase.BASE_URL.trimEnd('/') + "/" + url.trimStart('/')
    }

    @JvmStatic
    fun getAppVersionName(context: Context?): String {
        val ctx = context ?: App.getInstance()
        return try {
            // Gives an empty string when versionName is null or the lookup fails.
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getAppVersion(context: Context): Int {
        return try {
            // Uses the deprecated int versionCode and gives 0 when the lookup fails.
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        // Avoids naming the maker twice: maker "X" with model "X 5" gives "X 5", while model "Q7"
        // gives "X Q7". An empty manufacturer always matches, so only the model is returned.
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceUniqueId(context: Context): String {
        // Returns an empty string when the system gives null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it in '0'..'9' }

    /** Groups thousands, e.g. 1250000 → "1,250,000", with the currency after it when withUnit. */
    @JvmStatic
    fun formatPrice(price: Long, withUnit: Boolean): String {
        // DecimalFormat takes its grouping symbol from the default locale, which setLocale
        // changes.
        val formatted = DecimalFormat("#,###").format(price)
        return if (withUnit) formatted + " " + App.getInstance().getString(R.string.toman) else formatted
    }

    /** {year, month (1-12), day} of a server date "yyyy-MM-dd…"; zeros if it can't be read. */
    @JvmStatic
    fun getCalendarParameters(date: String?): IntArray {
        // Keeps the first three of the five parts.
        val parts = dateTimeParts(date)
        return intArrayOf(parts[0], parts[1], parts[2])
    }

    /** {year, month (1-12), day, hour, minute} of a server date "yyyy-MM-ddTHH:mm…". */
    @JvmStatic
    fun getCalendarParametersWithTime(date: String?): IntArray = dateTimeParts(date)

    /**
     * Splits at 'T' or a space into date and time, then splits the date on '-' or '/' and the time
     * on ':'. Missing or non-numeric fields stay 0. For example, "2023-10-07T14:05:30" gives
     * [2023, 10, 7, 14, 5], and "2023/10/07" gives [2023, 10, 7, 0, 0].
     */
    private fun dateTimeParts(date: String?): IntArray {
        val result = IntArray(5)
        if (date.isNullOrEmpty()) return result
        val dateAndTime = date.split('T', ' ')
        val ymd = dateAndTime[0].split('-', '/')
        for (i in 0 until minOf(3, ymd.size)) result[i] = ymd[i].toIntOrNull() ?: 0
        if (dateAndTime.size > 1) {
            val hm = dateAndTime[1].split(':')
            for (i in 0 until minOf(2, hm.size)) result[3 + i] = hm[i].toIntOrNull() ?: 0
        }
        return result
    }

    /** A server date as a Persian date, e.g. "1402/7/15". */
    @JvmStatic
    fun getPersianDate(date: String?): String {
        val (year, month, day) = getCalendarParameters(date)
        // Year 0 means the date could not be read, so the result is empty text with no conversion.
        if (year == 0) return ""
        return CalendarTool(year, month, day).iranianDate
    }

    /** A server date-time as "Persian date HH:mm". */
    @JvmStatic
    fun convertTime(date: String?): String {
        val parts = getCalendarParametersWithTime(date)
        if (parts[0] == 0) return ""
        val persian = CalendarTool(parts[0], parts[1], parts[2]).iranianDate
        // Locale.US keeps the time in ASCII digits whatever the default locale is. Hour 9 and
        // minute 5 give "09:05".
        return String.format(Locale.US, "%s %02d:%02d", persian, parts[3], parts[4])
    }

    /** A server date as Persian day and month name, e.g. "15 مهر". */
    @JvmStatic
    fun convertTimeToDayAndMonth(date: String?): String {
        val (year, month, day) = getCalendarParameters(date)
        if (year == 0) return ""
        val calendar = CalendarTool(year, month, day)
        return "${calendar.iranianDay} ${calendar.iranianMonthStr}"
    }

    @JvmStatic
    fun setLocale(context: Context, language: String) {
        // Changes the process-wide default locale as well as this context's resource
        // configuration, including the layout direction.
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @JvmStatic
    fun setPortraitOrientation(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** Switches between portrait and landscape. */
    @SuppressLint("SourceLockedOrientationActivity")
    @JvmStatic
    fun changeOrientation(activity: Activity) {
        // Decided from the current configuration: landscape turns portrait, and any other
        // orientation turns landscape.
        activity.requestedOrientation =
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    @JvmStatic
    fun addKeepScreenOnFlag(activity: Activity?) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @JvmStatic
    fun clearKeepScreenOnFlag(activity: Activity?) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @JvmStatic
    fun showCustomToast(context: Context?, message: String) {
        if (context == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Opens a link in the browser. */
    @JvmStatic
    fun showCustomTab(activity: Activity?, url: String?) {
        // Does nothing without an activity or a URL. The link goes to whatever app handles
        // ACTION_VIEW for it.
        if (activity == null || url.isNullOrEmpty()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            log(e)
        }
    }

    /** Opens the download link, or the app's page in the store when there is none. */
    @JvmStatic
    fun goToStore(context: Context, downloadLink: String?) {
        // An empty or null link falls back to a store app's details URI for this package. NEW_TASK
        // lets a non-activity context start it.
        val uri = if (!TextUtils.isEmpty(downloadLink)) Uri.parse(downloadLink)
        else Uri.parse("myket://details?id=" + context.packageName)
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            log(e)
        }
    }

    /** Asks whether to update now; yes opens the download link. */
    @JvmStatic
    fun showUpdateConfirm(activity: Activity, downloadLink: String?) {
        // Shown only on a live AppCompatActivity, because the dialog needs its
        // supportFragmentManager; otherwise nothing happens.
        if (activity !is AppCompatActivity || activity.isFinishing) return
        AlertDialog()
            .setTitle(activity.getString(R.string.update))
            .setMessage(activity.getString(R.string.app_update_text))
            .setPositiveAction(activity.getString(R.string.yes), true)
            .setNegativeAction(activity.getString(R.string.no))
            .setOnActionListener { action, _ ->
                if (action == AlertDialog.ACTION_POSITIVE)
                    goToStore(activity, downloadLink)
                true
            }
            .show(activity.supportFragmentManager)
    }
}
