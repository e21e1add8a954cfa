// Stand-in for Fast Android Networking's ANRequest and its builder, for builds and runs on this machine.
// Requests go through OkHttp off the main thread; listeners are called on the main thread.
// The system property "androidnetworking.base_url", when set and non-empty, replaces the scheme,
// host and port of every request's URL (path and query kept).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final String BASE_URL_PROPERTY = "androidnetworking.base_url";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String method;
    private final String url;
    private final List<String[]> bodyParameters;

    ANRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.bodyParameters = new ArrayList<String[]>(builder.bodyParameters);
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            deliverError(listener, new ANError(e.getMessage(), null, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(e.getMessage(), null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(e.getMessage(), null, e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // The library's ANError carries the status as an error code, but this stub's
                    // ANError keeps it only in the message text.
                    deliverError(listener, new ANError("HTTP " + response.code(), body, null));
                    return;
                }
                try {
                    deliverResponse(listener, new JSONObject(body));
                } catch (JSONException e) {
                    deliverError(listener, new ANError(e.getMessage(), body, e));
                }
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(resolveUrl(url));
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] parameter : bodyParameters) {
                form.add(parameter[0], parameter[1]);
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    private static HttpUrl resolveUrl(String url) {
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) {
            throw new IllegalArgumentException("Bad URL: " + url);
        }
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            return target;
        }
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            throw new IllegalArgumentException("Bad " + BASE_URL_PROPERTY + ": " + baseUrl);
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static void deliverResponse(final JSONObjectRequestListener listener, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    private static void deliverError(final JSONObjectRequestListener listener, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class Builder {

        private final String method;
        private final String url;
        private final List<String[]> bodyParameters = new ArrayList<String[]>();

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addBodyParameter(String key, String value) {
            bodyParameters.add(new String[] {key, value == null ? "" : value});
            return this;
        }

        /** Requests here are not queued by priority: it is taken and not used. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
