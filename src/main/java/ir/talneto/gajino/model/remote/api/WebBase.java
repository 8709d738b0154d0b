package ir.talneto.gajino.model.remote.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import ir.talneto.gajino.model.data.dto.Auth;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every service singleton: builds the Retrofit client of one API interface for a base URL,
 * with Gson conversion, RxJava2 call adapting and the user's authorization header on each request;
 * callbacks run on the main thread, as Retrofit does on a device.
 * Every base URL starts from one setting, the system property app.api.url.
 */
public class WebBase<T> {
    public static final String API_URL_PROPERTY = "app.api.url";
    private static final String API_URL = System.getProperty(API_URL_PROPERTY, "http://127.0.0.1:8089/");

    public static String BASE_URL = API_URL;
    public static String BASE_URL_CONTACT_US = API_URL;
    public static String BASE_URL_ONLINE_EXAM = API_URL;
    public static String BASE_URL_REFERENCE = API_URL;
    public static String BASE_URL_ONLINE_EXAM_FINAL_RESULT = API_URL;
    public static String BASE_URL_DESK_EVENT = API_URL;
    public static String BASE_URL_EXAM_NIGHT = API_URL;
    public static String BASE_URL_LOGIN = API_URL;

    private static final Map<String, Retrofit> retrofits = new HashMap<>();
    private static OkHttpClient client;

    private final Class<T> webInterfaceType;

    protected WebBase(Class<T> webInterfaceType) {
        this.webInterfaceType = webInterfaceType;
    }

    public T getWebService() {
        return getWebService(BASE_URL);
    }

    @SuppressWarnings("unchecked")
    public <S> S getWebService(String baseUrl) {
        return (S) retrofit(baseUrl).create(webInterfaceType);
    }

    /** The headers that authorise a request of the logged-in user; empty before log-in. */
    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        Auth auth = Auth.getInstance();
        if (auth != null && auth.getAuthorization() != null)
            headers.put("Authorization", auth.getAuthorization());
        return headers;
    }

    private static synchronized Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            if (client == null)
                client = new OkHttpClient.Builder().addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : getAuthHeaders().entrySet())
                        request.header(header.getKey(), header.getValue());
                    return chain.proceed(request.build());
                }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
