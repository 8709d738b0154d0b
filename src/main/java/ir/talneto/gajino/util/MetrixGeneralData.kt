/*
 * Builds event attributes, namely the stored user grade and a readable device name, and sends a
 * Metrix event with them. sendEventForMetrix picks which slug to send by comparing the literal
 * "myket" with store names.
 */
package ir.talneto.gajino.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.metrix.Metrix
import java.util.HashMap

class MetrixGeneralData {

    /**
     * Uppercases the first letter of the string and the first letter after each whitespace,
     * leaving other characters as they are; a leading non-letter keeps the flag set, so "9abc def"
     * becomes "9Abc Def".
     */
    private fun capitalize(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val arr = str.toCharArray()
        var capitalizeNext = true
        var phrase = ""
        for (c in arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c)
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase += c
        }
        return phrase
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The startsWith check is case-sensitive, e.g. manufacturer "google" and model "Pixel 6"
        // give "Google Pixel 6".
        return if (model.startsWith(manufacturer))
            capitalize(model)
        else
            capitalize(manufacturer) + " " + model
    }

    companion object {
        @JvmStatic
        fun newInstance(): MetrixGeneralData {
            return MetrixGeneralData()
        }
    }

    fun getMetrixGeneralData(context: Context): Map<String, String> {
        val map = HashMap<String, String>();
        // The grade defaults to an empty string when no value is stored.
        val userType = SettingHelper.getString(context, SettingHelper.USER_GRADE, "")
        map.put("user grade", userType)
        map.put("device name", getDeviceName())
        return map
    }

    fun sendEventForMetrix(cafeBazaarSlug: String, googlePlaySlug: String, context: Context) {
        if ("myket" == "cafebazaar")
            // A new instance builds the attributes here instead of this one.
            Metrix.newEvent(cafeBazaarSlug, MetrixGeneralData().getMetrixGeneralData(context))
        else if ("myket" == "googleplay")
            Metrix.newEvent(googlePlaySlug, MetrixGeneralData().getMetrixGeneralData(context))
    }

}
