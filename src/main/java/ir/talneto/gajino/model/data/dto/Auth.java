package ir.talneto.gajino.model.data.dto;

import android.content.Context;

import com.google.gson.Gson;

import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;

/**
 * The logged-in user's session as the server issues it on confirming the SMS code. One session is
 * kept per process and stored in the settings under SettingHelper.AUTHORIZATION.
 */
public class Auth {
    private static Auth instance;

    public String accessToken;
    public String tokenType;
    public String userName;
    public String id;
    public int statusCode;
    public String mobileNumber;
    public String imei;

    public static Auth getInstance() {
        return instance;
    }

    /** Restores the stored session, if any. */
    public static void load(Context context) {
        String json = SettingHelper.getString(context, SettingHelper.AUTHORIZATION, null);
        instance = json == null ? null : new Gson().fromJson(json, Auth.class);
    }

    /** Makes this the current session and stores it. */
    public void save(Context context) {
        instance = this;
        SettingHelper.putString(context, SettingHelper.AUTHORIZATION, new Gson().toJson(this));
    }

    /** The session's JWT (the access token), as substituted into web-view URLs. */
    public String getJwtToken() {
        return accessToken;
    }

    /** The value of the Authorization header, or null without a token. */
    public String getAuthorization() {
        if (accessToken == null)
            return null;
        return (tokenType == null ? "Bearer" : tokenType) + " " + accessToken;
    }
}
