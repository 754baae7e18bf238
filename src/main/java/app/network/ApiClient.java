/*
 * Singleton that turns an ApiCall into an OkHttp Request and enqueues it on one shared
 * OkHttpClient, with ApiCallback delivering the result. buildRequest copies the call's header
 * pairs and normalises the URL. It returns null when no usable URL results, and send then enqueues
 * nothing.
 */
package app.network;

import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;


public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();

    private static final OkHttpClient httpClient = new OkHttpClient();

    private ApiClient() {
    }

    public final Request buildRequest(ApiCall api) {
        String url;
        Intrinsics.checkNotNullParameter(api, "api");
        Headers.Builder headersBuilder = new Headers.Builder();
        List headers = api.getHeaders();
        if (headers != null) {
            // Each element must be a Pair of two Strings, or the cast fails.
            for (Pair pair : (List<Pair>) headers) {
                headersBuilder.add((String) pair.getFirst(), (String) pair.getSecond());
            }
        }
        HttpUrl parsed = HttpUrl.parse(api.getUrl());
        if (parsed != null) {
            url = parsed.toString();
        } else {
            url = null;
        }
        if (url == null) {
            // Retry with an https scheme when the URL has none.
            if (!StringsKt.startsWith(api.getUrl(), "http", false)) {
                HttpUrl https = HttpUrl.parse("https://" + api.getUrl());
                if (https != null) {
                    url = https.toString();
                } else {
                    url = null;
                }
            }
        }
        if (url != null) {
            // No request body is passed, whatever the method.
            return new Request.Builder().method(api.getMethod(), null).url(url).headers(headersBuilder.build()).build();
        }
        return null;
    }

    public final void send(ApiCall api, Function1 completion) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Request request = buildRequest(api);
        // With a null request the completion is never invoked.
        if (request != null) {
            httpClient.newCall(request).enqueue(new ApiCallback(completion));
        }
    }
}
