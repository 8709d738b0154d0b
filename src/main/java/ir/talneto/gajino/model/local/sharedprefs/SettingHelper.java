/*
 * Wraps Android SharedPreferences in static helpers keyed by the string constants declared here.
 * Most methods open the private file named by PREF_NAME. The Secure variants instead open a
 * SecurePreferences store over the USER_PREF_NAME file, built anew on each call from the caller's
 * seed. Readers fall back to the caller's default, or to null, when a key is missing or holds
 * another type. Writers open an editor, set one value and apply it, except putString, which
 * commits. Callers such as GoogleRatePrefs reach stored values through these methods and the key
 * constants.
 */
package ir.talneto.gajino.model.local.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.Set;

@SuppressWarnings("unused")
public class SettingHelper {

    /**
     * Each constant's string value is the key actually stored on disk; renaming the field is
     * harmless, but changing the string leaves values saved under the old key unreachable.
     */
    public static String FIRST_RUN = "first_run";
    public static String FREEMIUM_USER = "freemium_user";
    public static String FREEMIUM_USER_MODAL = "freemium_user_modal";
    public static String USER_ID = "user_id";
    public static String AVATAR_ID = "avatar_id";
    public static String FIRST_NAME = "first_name";
    public static String LAST_NAME = "last_name";
    public static String USER_PHONE_NUMBER = "user_phone_number";
    public static String USER_GRADE = "user_grade";
    public static String GRADE_NAME = "grade_name";
    public static String GRADE_ID = "grade_id";
    public static String FIELD_ID = "field_id";
    public static String GRADE_FIELD_ID = "grade_field_id";
    public static String FIELD_NAME = "field_name";
    public static String AUTHORIZATION = "authorization";
    public static String SECURITY_TOKEN_AP = "security_token_ap";
    public static String USER_AVATAR_IMAGE = "user_avatar_image";
    public static String USER_FIRST_NAME = "user_first_name";
    public static String USER_LAST_NAME = "user_last_name";
    public static String USER_STAR_COUNT = "user_star_count";
    public static String BOOK_STORE_FRAGMENT = "book_store_fragment";
    public static String BOOK_SHELF_FRAGMENT = "book_shelf_fragment";
    public static String LIBRARY_FRAGMENT = "library_fragment";
    public static String CURRICULUM_FRAGMENT = "curriculum_fragment";
    public static String VIDEO_SERVICE_FRAGMENT = "video_service_fragment";
    public static String SELF_EXAM_FRAGMENT = "self_exam_fragment";
    public static String DASHBOARD_FRAGMENT = "dashboard_fragment";
    public static String ONLINE_EXAM_FRAGMENT = "online_exam_fragment";
    public static String HELP_PROFILE = "help_profile";
    public static String HELP_LIBRARY = "help_library";
    public static String HELP_SELF_EXAM = "help_self_exam";
    public static String HELP_DESK = "help_desk";
    public static String HELP_NOTE = "help_note";
    public static String REGISTER_AP = "register_ap";
    public static String DEVICE_TOKEN = "device_token";
    public static String SHOW_INTRO = "show_intro";
    public static String BASE_URL = "base_url";
    public static String LOGIN_BASE_URL = "login_base_url";
    public static String DESK_EVENT_BASE_URL = "desk_event_base_url";
    public static String SIGNAL_BASE_URL = "signal_base_url";
    public static String FINAL_RESULT_BASE_URL = "final_result_base_url";
    public static String ONLINE_EXAM_BASE_URL = "online_exam_base_url";
    public static String EXAM_NIGHT_BASE_URL = "exam_night_base_url";
    public static String REFERENCE_BASE_URL = "reference_base_url";
    public static String CONTACT_US_BASE_URL = "contact_us_base_url";
    public static String SHOW_ON_BOARDING_PAGES = "show_on_boarding_pages";
    public static String NEW_UPDATE_DETAIL = "new_update_detail";
    public static String DEVICE_TOKEN_SENT_TO_SERVER = "device_token_sent_to_server";
    public static String CURRENT_EXAM_ID = "current_exam_id";
    public static String SPENT_TIME_IN_EXAM = "spent_time_in_exam";
    public static String HAS_UPDATE = "has_update";
    public static String SHOW_UPDATE = "show_update";
    public static String LAST_VERSION_ON_SERVER = "last_version_on_server";
    public static final String TIPS_DESK_HOME_SEEN = "tipsDeskHomeSeen";
    public static final String TIPS_DESK_NOTE_SEEN = "tipsDeskNoteSeen";
    public static final String TIPS_DESK_QUIZ_SEEN = "tipsDeskQuizSeen";
    public static final String TIPS_BOOK_LIBRARY_SEEN = "tipsBookLibrarySeen";
    public static final String TIPS_ONLINE_EXAM_SEEN = "tipsOnlineExamSeen";
    public static String ADD_USER_TYPE_FOR_GOOGLEPLAY = "add_User_Type_For_GooglePlay";
    public static String ADD_USER_TYPE_FOR_MYKET = "add_User_Type_For_Myket";
    public static String ADD_USER_TYPE_FOR_CAFEBAZAAR = "add_User_Type_For_CafeBazaar";
    public static String EXAM_MEDIA_GROUP_ID = "exam_media_group_id";
    public static String PROVINCE_ID = "province_id";
    public static String CITY_ID = "city_id";
    public static String GENDER = "gender";
    public static String BIRTH_DAY = "birth_day";
    public static String HAS_PACKAGE = "has_package";
    public static String JOURNEY_TUTORIAL_SHOWN = "journey_tutorial_shown";
    public static String DESK_TUTORIAL_SHOWN = "desk_tutorial_shown";
    public static String THREE_DAYS_LEFT_PACKAGE = "three_days_left_package";
    public static String TOPICS_SUBSCRIBED = "messaging_topics_subscribed";
    public static String CURRENT_QUESTION = "current_question";
    public static String USER_LOGO_IMAGE = "user_active_package_logo_url";
    public static String USER_PACKAGE_IMAGE = "user_active_package_image_url";
    public static String SEMESTER = "semester";
    public static String SELECTED_BOOK_CATEGORIES = "selected_book_categories";
    public static String USER_INFO = "user_info";
    public static String FAQ_LAST_VERSION = "faq_api_last_cached_data_version";
    public static String PLANNING_SERVICE_FIRST_PAGE = "planning_service_first_page";
    public static String SELECTED_TAB_PLANNING_REPORT = "selected_tab_planning_report";
    public static String SHOW_PLANNING_INTRO = "show_planning_intro";


    /**
     * Name of the plain preferences file used by every method here except the Secure ones.
     */
    private static final String PREF_NAME = "Settings";
    /**
     * File name handed to SecurePreferences; its entries are kept apart from the Settings file, so
     * clear and containsKey do not see them.
     */
    private static final String USER_PREF_NAME = "UserSettings";


    public static String PREFS_REMAINING_LOGIN_TIME = "remaining_login_time";
    public static String PREFS_LAST_VERIFY_CODE_ENTER_TIME = "last_enter_time_in_login";
    public static String PREFS_HAS_CANDIDATE_CODE = "has_candidate_code";
    public static String PREFS_DID_ENTERED_CANDIDATE_CODE_PAGE = "did_entered_candidate_code_page";


    public static String PREFS_IS_ONLINE_EXAM_CONDITION_ACCEPTED = "online_exam_terms_accepted";

//    Google rating
    public static String PREFS_ACCEPT_TO_RATE = "submit_to_rate_in_google";
    /**
     * Holds the last rating prompt time as text, written and parsed by GoogleRatePrefs with the
     * pattern yyyy-MM-dd'T'HH:mm:ss.SSS.
     */
    public static String PREFS_LAST_RATING_SHOW = "last_google_rating_shows";

    @SuppressWarnings("ConstantConditions")
    public static void clear(Context pContext) {
        // Empties only the Settings file; values in the secure UserSettings store remain. apply
        // updates memory at once and writes to disk in the background.
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static boolean containsKey(Context pContext, String key) {
        // Checks only the Settings file, so a key stored through putStringSecure is not found
        // here.
        return pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).contains(key);
    }

    static ArrayList<String> getAllSharedPreferenceKeys(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Copies the key set into a new list, so the caller can modify the list without touching
        // the preferences.
        ArrayList<String> setting = new ArrayList<>(sharedPreferences.getAll().keySet());
        return setting;
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean getBoolean(Context pContext, String pKey, boolean defaultValue) {
        SharedPreferences settings = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // for example a string under a boolean key; the catch turns that into defaultValue, as the
        // other getters here do.
        try {
            return settings.getBoolean(pKey, defaultValue);
        } catch (Exception e) {

            return defaultValue;
        }
    }

    public static int getInt(Context pContext, String pKey, int defaultValue) {
        SharedPreferences settings = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getInt(pKey, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(Context pContext, String pKey, long defaultValue) {
        SharedPreferences settings = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getLong(pKey, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Long getLongGeneric(Context pContext, String pKey) {
        SharedPreferences settings = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // Uses -1 as the absence marker, so an absent key and a stored -1 both come back as
            // null, while any other stored long, 0 included, is returned boxed. For example, after
            // putLongGeneric(ctx, k, -1L) this returns null.
            long tmp = settings.getLong(pKey, -1L);
            return tmp == -1 ? null : tmp;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static String getString(Context pContext, String pKey, String defaultValue) {
        // An absent key returns defaultValue as given, which may be null, as GoogleRatePrefs
        // passes.
        SharedPreferences settings = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getString(pKey, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static String getStringSecure(Context pContext, String pKey, String defaultValue, String seed) {
        // Builds a new SecurePreferences instance over the UserSettings file on every call; put,
        // get and remove must pass the same seed to reach the same entry.
        SharedPreferences settings = new SecurePreferences(pContext, seed, USER_PREF_NAME);
        try {
            return settings.getString(pKey, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Set<String> getStringSet(Context pContext, String pKey, Set<String> defaultValue) {
        SharedPreferences settings = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // Android does not guarantee stored data stays consistent if the caller modifies the
            // set returned here, so callers should copy it before changing it.
            return settings.getStringSet(pKey, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void putBoolean(Context pContext, String pKey, boolean pValue) {
        // Each plain writer opens its own editor, so several values saved in a row are separate
        // edits rather than one atomic batch.
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pKey, pValue);
        editor.apply();
    }


    public static void putInt(Context pContext, String pKey, int pValue) {
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(pKey, pValue);
        editor.apply();
    }

    public static void putLong(Context pContext, String pKey, long pValue) {
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(pKey, pValue);
        editor.apply();
    }

    public static void putLongGeneric(Context pContext, String pKey, Long pValue) {
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // pValue is unboxed for putLong, so it must be non-null; a null throws
        // NullPointerException before anything is written.
        editor.putLong(pKey, pValue);
        editor.apply();
    }


    public static void putString(Context pContext, String pKey, String pValue) {
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(pKey, pValue);
        // commit writes to disk synchronously before returning, unlike the apply used by the other
        // writers; its boolean success result is not checked.
        editor.commit();
    }

    public static void putStringSecure(Context pContext, String pKey, String pValue, String seed) {
        // Opens a separate secure store instance for this single edit, which is applied
        // asynchronously like the plain writers.
        SharedPreferences.Editor editor = new SecurePreferences(pContext, seed, USER_PREF_NAME).edit();
        editor.putString(pKey, pValue);
        editor.apply();
    }

    public static void putStringSet(Context pContext, String pKey, Set<String> pValue) {
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putStringSet(pKey, pValue);
        editor.apply();
    }

    public static void remove(Context pContext, String pKey) {
        // Removes the key from the Settings file only; a missing key leaves the file unchanged.
        SharedPreferences.Editor editor = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(pKey);
        editor.apply();
    }

    public static void removeSecure(Context pContext, String pKey, String seed) {
        // Removes the key from the secure store opened with seed; the plain Settings file is not
        // touched.
        SharedPreferences.Editor editor = new SecurePreferences(pContext, seed, USER_PREF_NAME).edit();
        editor.remove(pKey);
        editor.apply();
    }

}
