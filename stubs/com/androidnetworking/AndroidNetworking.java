// Replacement for Fast Android Networking (not served here): form POSTs sent with OkHttp, whose
// JSON answer is handed to the listener on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    public static class PostRequestBuilder {
        private final Request.Builder request;
        private final FormBody.Builder body = new FormBody.Builder();

        PostRequestBuilder(String url) {
            request = new Request.Builder().url(url);
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            // Content-Type headers are dropped here, unlike Fast Android Networking, which sends
            // the headers it is given; OkHttp's FormBody supplies the form content type.
            if (!"Content-Type".equalsIgnoreCase(name)) {
                request.addHeader(name, value);
            }
            return this;
        }

        public PostRequestBuilder addBodyParameter(String name, String value) {
            body.add(name, value);
            return this;
        }

        /**
         * The priority is ignored here; Fast Android Networking uses it to order requests in its
         * queue.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.post(body.build()).build());
        }
    }

    public static class ANRequest {
        private final Request request;

        ANRequest(Request request) {
            this.request = request;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(e));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    JSONObject json = null;
                    Exception error = null;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        json = new JSONObject(response.body().string());
                    } catch (Exception e) {
                        error = e;
                    } finally {
                        response.close();
                    }
                    final JSONObject answer = json;
                    final Exception failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure != null) {
                                listener.onError(new ANError(failure));
                            } else {
                                listener.onResponse(answer);
                            }
                        }
                    });
                }
            });
        }
    }
}
