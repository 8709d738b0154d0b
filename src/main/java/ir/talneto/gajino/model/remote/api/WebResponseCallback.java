package ir.talneto.gajino.model.remote.api;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps a Retrofit reply: a successful HTTP reply with a body goes to onResponse(WebResponse),
 * an HTTP error to onFailure(int) with its code, and a transport failure to onFailure().
 */
public abstract class WebResponseCallback<T> implements Callback<WebResponse<T>> {
    protected final Context context;

    public WebResponseCallback(Context context) {
        this.context = context;
    }

    public abstract void onResponse(WebResponse<T> response);

    public abstract void onFailure();

    /** An HTTP error reply; by default handled as any other failure. */
    public void onFailure(int code) {
        onFailure();
    }

    @Override
    public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {
        if (response.isSuccessful() && response.body() != null)
            onResponse(response.body());
        else
            onFailure(response.code());
    }

    @Override
    public void onFailure(Call<WebResponse<T>> call, Throwable t) {
        onFailure();
    }
}
