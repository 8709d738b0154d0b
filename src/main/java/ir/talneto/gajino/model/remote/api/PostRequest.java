package ir.talneto.gajino.model.remote.api;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Builds a JSON request body from a map of field names and values. */
public class PostRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static RequestBody getRequestBody(Map<String, ?> fields) {
        return RequestBody.create(new Gson().toJson(fields), JSON);
    }
}
