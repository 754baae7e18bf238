package app.bookmarks;

import com.lanrilor.net.n_2;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class UrlBuilder {
    public static final UrlBuilder INSTANCE = new UrlBuilder();

    private UrlBuilder() {
    }

    public static final n_2 createUrl(String baseUrl, String path, String defaultPath) {
        boolean contains = kotlin.text.i_2.P(baseUrl, "http", false, 2, null);
        if (!contains) {
            contains = kotlin.text.i_2.P(baseUrl, "https", false, 2, null);
            if (!contains) {
                baseUrl = "https://" + baseUrl;
            }
        }

        n_2 serverUrl = n_2.n(baseUrl, true);
        StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
        // defaultPath is a format string that receives path: "/api/%s" with "abc" gives
        // "/api/abc".
        String string = String.format(defaultPath, Arrays.copyOf(new Object[]{path}, 1));
        Intrinsics.checkNotNullExpressionValue(string, "format(...)");
        serverUrl.f(string);
        return serverUrl;
    }
}
