/*
 * Sets up process-wide services when the app starts and offers shared helpers to the rest of the
 * program. onCreate registers this object for getInstance, starts analytics, loads Auth,
 * configures push display, and in development builds swaps in base URLs saved in settings. Push
 * registration runs as a chain: checkAndSendTokenToServer posts the stored device token, marks it
 * sent on a true reply, then fetches topic names and subscribes to them. getDateTime and getNow
 * ask one of two servers for the time and fall back to the device clock.
 */
package ir.talneto.gajino.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.reactivex.plugins.RxJavaPlugins;

import ir.talneto.gajino.BuildConfig;
import ir.talneto.gajino.R;
import ir.talneto.gajino.interfaces.AsyncResponse;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.model.remote.api.AuthorizationApi;
import ir.talneto.gajino.model.remote.api.AuthorizationService;
import ir.talneto.gajino.model.remote.api.GeneralApi;
import ir.talneto.gajino.model.remote.api.GeneralService;
import ir.talneto.gajino.model.remote.api.OnlineExamApi;
import ir.talneto.gajino.model.remote.api.OnlineExamService;
import ir.talneto.gajino.model.remote.api.PostRequest;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.NotificationInterceptor;
import ir.metrix.Metrix;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App extends Application {

    /**
     * Log tag for the lines createLogs writes.
     */
    private static final String USER_IFNO_TAG = "user_info";

    /**
     * Holds whatever activity was last passed to setCurrentActivity; null until then, and kept as
     * a strong reference until it is replaced.
     */
    private AppCompatActivity mCurrentActivity = null;

    /**
     * Set to the running application in onCreate; getInstance reads it.
     */
    private static App INSTANCE;

    /**
     * Parses server timestamps with the pattern below, read in the device's default time zone. A
     * string the pattern cannot match, such as one without the fractional .SSS part, gives the
     * device's current time instead of an exception.
     */
    private Date convertStringToDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            convertedDate = getCurrentDate();
        }
        return convertedDate;
    }

    /**
     * Writes login state, whether a device token is stored, and device identity to the log under
     * USER_IFNO_TAG; the Auth fields are read only when Auth.getInstance() is not null.
     */
    private void createLogs() {
        if (Auth.getInstance() != null) {
            Auth auth = Auth.getInstance();
            Log.i(USER_IFNO_TAG, "access token present: " + (auth.accessToken != null));
            Log.i(USER_IFNO_TAG, "user name: " + auth.userName);
            Log.i(USER_IFNO_TAG, "user ID: " + auth.id);
            Log.i(USER_IFNO_TAG, "user status code: " + auth.statusCode);
        }
        String deviceToken = SettingHelper.getString(getApplicationContext(),
                SettingHelper.DEVICE_TOKEN, null);
        if (deviceToken != null)
            Log.i(USER_IFNO_TAG, "Device Token present");
        Log.i(USER_IFNO_TAG, "imei is: " + CommonUtils.getDeviceUniqueId(getApplicationContext()));
        Log.i(USER_IFNO_TAG, "device name is: " + CommonUtils.getDeviceName());
    }

    /**
     * Deletes a file, or recursively deletes everything inside a directory, and reports whether
     * every deletion succeeded. A directory is emptied but its own entry is not removed, because
     * only its children reach dir.delete(). A null argument counts as success.
     */
    public static boolean deleteFile(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                boolean success = true;
                // Keeps going after a failed child so as much as possible is removed, recording
                // the failure in success.
                for (int i = 0; i < children.length; i++) {
                    boolean isDeleted = deleteFile(new File(dir, children[i]));
                    if (!isDeleted) {
                        success = false;
                    }
                }
                if (success) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return dir.delete();
            }
        }
        return true;
    }

    private Date getCurrentDate() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date date = c.getTime();
        return date;
    }

    /**
     * Returns the application object stored by onCreate. If called before onCreate has run, it
     * creates a bare App with no base context, and that object stays in INSTANCE until onCreate
     * overwrites it.
     */
    public static App getInstance() {
        if (INSTANCE == null) {
            synchronized (App.class) {
                if (INSTANCE == null) {
                    INSTANCE = new App();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Last step of push registration: fetches topic names from GeneralService and subscribes to
     * every entry. An error status, a null body, a null or empty list, or a network failure ends
     * the chain without any subscription.
     */
    private void getNotificationTopicsAndSubscribe() {
        GeneralApi service = GeneralService.getInstance().getWebService();
        Call<WebResponse<List<String>>> webServiceCall;
        webServiceCall = service.getNotificationTopics(1);
        webServiceCall.enqueue(new Callback<WebResponse<List<String>>>() {
            @Override
            public void onResponse(@NonNull Call<WebResponse<List<String>>> call,
                                   @NonNull Response<WebResponse<List<String>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().result != null && !response.body().result.isEmpty()) {
                        for (String i : response.body().result) {
                            subscribeToTopic(i);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<WebResponse<List<String>>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The subscription result is ignored; the try only catches exceptions thrown while starting
     * the request, such as from FirebaseMessaging.getInstance().
     */
    private void subscribeToTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(task -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * Sends the stored FCM token to the server until one send is confirmed. Metrix gets the token
     * on every call, even when it is null. When a token exists and DEVICE_TOKEN_SENT_TO_SERVER is
     * false, it posts userId and notificationKey; Auth.getInstance() must be non-null here,
     * because its id is read unchecked. Only a successful reply whose result is true sets the flag
     * and moves on to topic subscription, so any failure leaves the flag false and the next call
     * tries again.
     */
    public void checkAndSendTokenToServer() {
        String deviceToken = SettingHelper.getString(getApplicationContext(),
                SettingHelper.DEVICE_TOKEN, null);
        boolean isSentToServer = SettingHelper.getBoolean(getApplicationContext(),
                SettingHelper.DEVICE_TOKEN_SENT_TO_SERVER, false);
        Metrix.setPushToken(deviceToken);

        if (deviceToken != null && !isSentToServer) {
            Map<String, String> body = new HashMap<>();
            body.put("userId", Auth.getInstance().id);
            body.put("notificationKey", deviceToken);
            AuthorizationApi api = AuthorizationService.getInstance().getWebService();
            Call<WebResponse<Boolean>> webCall = api.registerDeviceToken(1, PostRequest.getRequestBody(body));
            webCall.enqueue(new Callback<WebResponse<Boolean>>() {

                @Override
                public void onResponse(@NonNull Call<WebResponse<Boolean>> call,
                                       @NonNull Response<WebResponse<Boolean>> response) {
                    // The server reply is acted on only after an FCM token fetch succeeds; the
                    // fetched token value is not used, and a failed fetch leaves the flag unset so
                    // registration is retried later.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Log.w("MainActivity", "Fetching FCM registration token failed",
                                                task.getException());
                                        return;
                                    }
                                    if (response.isSuccessful() && response.body() != null &&
                                            response.body().result != null) {
                                        if (response.body().result) {
                                            SettingHelper.putBoolean(getApplicationContext(),
                                                    SettingHelper.DEVICE_TOKEN_SENT_TO_SERVER, true);
                                            getNotificationTopicsAndSubscribe();
                                        }
                                    }
                                }
                            });

                }

                @Override
                public void onFailure(@NonNull Call<WebResponse<Boolean>> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Clears the app's private data directory, found as the parent of the cache directory,
     * deleting every entry except lib; nothing happens if that directory does not exist.
     */
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Registers a channel with lights, vibration, the default notification sound and a badge,
     * without bypassing Do Not Disturb; the annotation limits callers to API 26 and later, where
     * NotificationChannel exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel(String id, String name, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
        notificationChannel.setShowBadge(true);
        notificationChannel.setBypassDnd(false);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Starts AppMetrica with the key from BuildConfig, native crash and location tracking off and
     * the version name attached, then tracks activities automatically. Any exception is rethrown
     * unchecked, so a setup failure stops onCreate and with it app start.
     */
    void initYandexMetrica() {
        try {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(BuildConfig.APPMETRICA_API_KEY)
                    // Disabling native crashes tracking.
                    .withNativeCrashReporting(false)
                    // Disabling location tracking.
                    .withLocationTracking(false)
                    // Setting an app version.
                    .withAppVersion(BuildConfig.VERSION_NAME)
                    .build();
            // Initializing the AppMetrica SDK.
            YandexMetrica.activate(getApplicationContext(), config);
            // Automatic tracking of user activity.
            YandexMetrica.enableActivityAutoTracking(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public AppCompatActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Fetches the time from the online exam server at WebBase.BASE_URL_ONLINE_EXAM and passes
     * exactly one Date to response: the parsed server value, or the device clock when the call
     * fails, returns an error status, or carries a null body or a null or empty result.
     */
    public void getDateTime(AsyncResponse response) {
        OnlineExamApi service = (OnlineExamApi) OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM);
        Call<WebResponse<String>> webServiceCall = service.getDateTime(1);
        webServiceCall.enqueue(new Callback<WebResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<WebResponse<String>> call,
                                   @NonNull Response<WebResponse<String>> response1) {
                if (response1.isSuccessful() && response1.body() != null) {
                    if (response1.body().result != null && !response1.body().result.isEmpty()) {
                        response.processFinish(convertStringToDate(response1.body().result));
                    } else {
                        response.processFinish(getCurrentDate());
                    }
                } else {
                    response.processFinish(getCurrentDate());
                }
            }

            @Override
            public void onFailure(@NonNull Call<WebResponse<String>> call, @NonNull Throwable t) {
                response.processFinish(getCurrentDate());
            }
        });
    }

    /**
     * Same fallback rules as getDateTime, but asks the authorization server at WebBase.BASE_URL.
     */
    public void getNow(AsyncResponse response) {
        AuthorizationApi service = (AuthorizationApi) AuthorizationService.getInstance().getWebService(WebBase.BASE_URL);
        Call<WebResponse<String>> webServiceCall = service.getDateTime(1);
        webServiceCall.enqueue(new Callback<WebResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<WebResponse<String>> call,
                                   @NonNull Response<WebResponse<String>> response1) {
                if (response1.isSuccessful() && response1.body() != null) {
                    if (response1.body().result != null && !response1.body().result.isEmpty()) {
                        response.processFinish(convertStringToDate(response1.body().result));
                    } else {
                        response.processFinish(getCurrentDate());
                    }
                } else {
                    response.processFinish(getCurrentDate());
                }
            }

            @Override
            public void onFailure(@NonNull Call<WebResponse<String>> call, @NonNull Throwable t) {
                response.processFinish(getCurrentDate());
            }
        });
    }

    /**
     * True only when there is an active network that reports itself connected; with no active
     * network the result is false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Startup order matters: INSTANCE is set first so getInstance returns this object, and Auth is
     * loaded before later code reads it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        initYandexMetrica();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Auth.load(getApplicationContext());

        // Swallow undeliverable RxJava errors instead of crashing
        RxJavaPlugins.setErrorHandler(throwable -> {
        });

        // Registered at startup so Batch sees the lifecycle of every activity.
        registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());

        //Set the resource id of your drawable
        Batch.Push.setSmallIconResourceId(R.drawable.ic_stat_notification);
        Batch.Push.setNotificationsColor(0xFFF7286F);
        Batch.Push.setNotificationInterceptor(new NotificationInterceptor());

        // Overrides apply only in development builds, recognised by version code 0 or a version
        // name containing Dev mode. A URL saved in SettingHelper replaces the matching static
        // WebBase field, and a missing setting keeps the built-in default. getDateTime and getNow
        // read these fields at call time, so they pick up the overrides.
        if (CommonUtils.getAppVersion(getApplicationContext()) == 0
                || CommonUtils.getAppVersionName(getApplicationContext()).contains("Dev mode")) {
            String BASE_URL = SettingHelper.getString(getApplicationContext(), SettingHelper.BASE_URL, null);
            String BASE_URL_CONTACT_US = SettingHelper.getString(getApplicationContext(), SettingHelper.CONTACT_US_BASE_URL, null);
            String BASE_URL_SIGNAL = SettingHelper.getString(getApplicationContext(), SettingHelper.SIGNAL_BASE_URL, null);
            String BASE_URL_ONLINE_EXAM = SettingHelper.getString(getApplicationContext(), SettingHelper.ONLINE_EXAM_BASE_URL, null);
            String BASE_URL_REFERENCE = SettingHelper.getString(getApplicationContext(), SettingHelper.REFERENCE_BASE_URL, null);
            String BASE_URL_ONLINE_EXAM_FINAL_RESULT = SettingHelper.getString(getApplicationContext(), SettingHelper.FINAL_RESULT_BASE_URL, null);
            String BASE_URL_DESK_EVENT = SettingHelper.getString(getApplicationContext(), SettingHelper.DESK_EVENT_BASE_URL, null);
            String BASE_URL_EXAM_NIGHT = SettingHelper.getString(getApplicationContext(), SettingHelper.EXAM_NIGHT_BASE_URL, null);
            String BASE_URL_LOGIN = SettingHelper.getString(getApplicationContext(), SettingHelper.LOGIN_BASE_URL, null);
            if (BASE_URL != null) {
                WebBase.BASE_URL = BASE_URL;
            }
            if (BASE_URL_CONTACT_US != null) {
                WebBase.BASE_URL_CONTACT_US = BASE_URL_CONTACT_US;
            }
            if (BASE_URL_ONLINE_EXAM != null) {
                WebBase.BASE_URL_ONLINE_EXAM = BASE_URL_ONLINE_EXAM;
            }
            if (BASE_URL_REFERENCE != null) {
                WebBase.BASE_URL_REFERENCE = BASE_URL_REFERENCE;
            }
            if (BASE_URL_ONLINE_EXAM_FINAL_RESULT != null) {
                WebBase.BASE_URL_ONLINE_EXAM_FINAL_RESULT = BASE_URL_ONLINE_EXAM_FINAL_RESULT;
            }
            if (BASE_URL_DESK_EVENT != null) {
                WebBase.BASE_URL_DESK_EVENT = BASE_URL_DESK_EVENT;
            }
            if (BASE_URL_EXAM_NIGHT != null) {
                WebBase.BASE_URL_EXAM_NIGHT = BASE_URL_EXAM_NIGHT;
            }
            if (BASE_URL_LOGIN != null) {
                WebBase.BASE_URL_LOGIN = BASE_URL_LOGIN;
            }
        }
    }

    /**
     * Stores the activity that getCurrentActivity returns; passing null drops the reference.
     */
    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }
}
