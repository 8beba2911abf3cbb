/*
 * Stand-in for the maker's common library: a GET request with the params as its query, sent
 * through OkHttp. The callback runs on the main thread.
 */
package com.hfd.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpBuiler {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final HttpUrl.Builder url;
    private Request request;

    private HttpBuiler(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public static HttpBuiler getBuilder(String url, Map<String, Object> params) {
        HttpBuiler builder = new HttpBuiler(url);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder;
    }

    public HttpBuiler build() {
        request = new Request.Builder().url(url.build()).build();
        return this;
    }

    public <T> void execute(GenericsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T parsed = callback.parse(body.string());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(parsed, 0);
                        }
                    });
                } catch (Exception e) {
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }
}
