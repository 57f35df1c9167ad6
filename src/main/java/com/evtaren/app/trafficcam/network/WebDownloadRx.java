/*
 * Fetches a URL body as a String with one shared OkHttp client. downloadString blocks and turns
 * every failure into a RuntimeException. toSingle wraps the same call so that it runs only when
 * the Single invokes it.
 */
package com.evtaren.app.trafficcam.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebDownloadRx {
    public static final OkHttpClient httpClient;
    public static final String logTag = WebDownloadRx.class.getSimpleName();

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One client for all calls, with 15-second connect and read limits, following HTTP and
        // HTTPS redirects.
        httpClient = builder
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    public static final Random random = new Random();

    @NonNull
    public static String downloadString(String uri, Function<Request.Builder, Request.Builder> modifier) {
        Request.Builder builder = new Request.Builder()
                .url(uri);

        // Optional hook. Its return value replaces the builder, so it may add headers or return a
        // different builder before build.
        if (modifier != null) {
            builder = modifier.apply(builder);
        }
        Request request = builder.build();

        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            }

            TrafficCamUtil.debugLog("request failed: " + response.code());
            throw new IOException("Unexpected code " + response);
        } catch (Throwable e) {
            Log.e(logTag, "123456 data download failed: ", e);
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public static Single<String> toSingle(String uri, Function<Request.Builder, Request.Builder> modifier) {
        // The lambda only captures uri and modifier; no request is made until the Single calls it.
        return Single.fromCallable(() -> downloadString(uri, modifier));
    }
}
