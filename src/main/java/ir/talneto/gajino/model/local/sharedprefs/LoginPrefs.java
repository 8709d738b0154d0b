package ir.talneto.gajino.model.local.sharedprefs;

import ir.talneto.gajino.app.App;

/**
 * The log-in code screen's countdown: when the screen was entered and how much of the wait was
 * left when it stopped.
 */
public class LoginPrefs {

    private static LoginPrefs instance;

    public static synchronized LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    public void saveLastEnter(long timeInMillis) {
        SettingHelper.putLong(App.getInstance().getApplicationContext(), SettingHelper.PREFS_LAST_VERIFY_CODE_ENTER_TIME, timeInMillis);
    }

    public void saveRemainingTimeOut(long remainingTimeOut) {
        SettingHelper.putLong(App.getInstance().getApplicationContext(), SettingHelper.PREFS_REMAINING_LOGIN_TIME, remainingTimeOut);
    }
}
