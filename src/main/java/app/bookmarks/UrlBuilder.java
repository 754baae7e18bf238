/*
 * Builds a ServerUrl from a host string and a path template.
 */
package app.bookmarks;

import kotlin.text.StringsKt;

import com.lanrilor.net.ServerUrl;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class UrlBuilder {
    public static final UrlBuilder INSTANCE = new UrlBuilder();

    private UrlBuilder() {
    }

    public static final ServerUrl createUrl(String baseUrl, String path, String defaultPath) {
        boolean contains = StringsKt.startsWith(baseUrl, "http", false);
        if (!contains) {
            contains = StringsKt.startsWith(baseUrl, "https", false);
            if (!contains) {
                baseUrl = "https://" + baseUrl;
            }
        }

        ServerUrl serverUrl = ServerUrl.parse(baseUrl, true);
        StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
        // defaultPath is a format string with path as its only argument, e.g. /api/%s/sync with v2
        // gives /api/v2/sync, which then replaces the parsed URL's path.
        String string = String.format(defaultPath, Arrays.copyOf(new Object[]{path}, 1));
        Intrinsics.checkNotNullExpressionValue(string, "format(...)");
        serverUrl.setPath(string);
        return serverUrl;
    }
}
