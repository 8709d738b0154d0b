/*
 * Persists two values for the Google rating prompt in the Settings store through SettingHelper:
 * whether the user agreed to rate, and when the prompt was last shown. The singleton keeps no
 * state of its own; every call reads or writes the preferences through the application context.
 */
package ir.talneto.gajino.model.local.sharedprefs;

import ir.talneto.gajino.app.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GoogleRatePrefs {

    private static GoogleRatePrefs instance;

    public static synchronized GoogleRatePrefs getInstance() {
        if (instance == null) {
            instance = new GoogleRatePrefs();
        }
        return instance;
    }

    public boolean loadAcceptToRate() {
        return SettingHelper.getBoolean(App.getInstance().getApplicationContext(), SettingHelper.PREFS_ACCEPT_TO_RATE, false);
    }

    public Date loadLastShownDate() {
        String date = SettingHelper.getString(App.getInstance().getApplicationContext(), SettingHelper.PREFS_LAST_RATING_SHOW, null);
        if (date == null || date.trim().isEmpty()) return null;
        // The pattern and the fixed en-US locale must match saveLastShownDate so that a stored
        // string parses back; a missing, blank or unparseable value yields null.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("en", "US"));
        try {
            return df.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * flag is unboxed for putBoolean, so it must be non-null.
     */
    public void saveAcceptToRate(Boolean flag) {
        SettingHelper.putBoolean(App.getInstance().getApplicationContext(), SettingHelper.PREFS_ACCEPT_TO_RATE, flag);
    }

    public void saveLastShownDate(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("en", "US"));
        SettingHelper.putString(App.getInstance().getApplicationContext(), SettingHelper.PREFS_LAST_RATING_SHOW, df.format(date));
    }

}
