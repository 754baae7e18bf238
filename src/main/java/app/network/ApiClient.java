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

import kotlin.Unit;

/**
 * Single instance; every request shares one HttpClient.
 */
public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();

    private static final OkHttpClient httpClient = new OkHttpClient();

    private ApiClient() {
    }

    /**
     * Returns null when the URL cannot be parsed, including after the https retry. Headers are
     * added in list order; a null header list adds none.
     */
    public final Request buildRequest(ApiCall api) {
        String str;
        Intrinsics.checkNotNullParameter(api, "api");
        Headers.Builder headersBuilder = new Headers.Builder();
        List headers = api.getHeaders();
        if (headers != null) {
            for (Pair pair : (List<Pair>) headers) {
                headersBuilder.add((String) pair.getFirst(), (String) pair.getSecond());
            }
        }
        HttpUrl parsed = HttpUrl.parse(api.getUrl());
        if (parsed != null) {
            str = parsed.toString();
        } else {
            str = null;
        }
        if (str == null) {
            // Retry with an https scheme when the URL has none.
            if (!StringsKt.startsWith(api.getUrl(), "http", false)) {
                HttpUrl https = HttpUrl.parse("https://" + api.getUrl());
                if (https != null) {
                    str = https.toString();
                } else {
                    str = null;
                }
            }
            Unit unit = Unit.INSTANCE;
        }
        if (str != null) {
            // The request carries no body; the method string is passed through unchanged.
            return new Request.Builder().method(api.getMethod(), null).url(str).headers(headersBuilder.build()).build();
        }
        return null;
    }

    public final void send(ApiCall api, Function1 completion) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Request buildRequest = buildRequest(api);
        // When no request can be built, completion is never invoked.
        if (buildRequest != null) {
            httpClient.newCall(buildRequest).enqueue(new ApiCallback(completion));
        }
    }
}
