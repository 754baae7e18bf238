/*
 * Static URL helpers: host extraction that tolerates a missing scheme, and icon locations at a
 * site's root built from a page URI.
 */
package app.browser.util2;

import android.net.Uri;


import kotlin.text.StringsKt;

public abstract class UrlHelper {
    public static final String extractHost(String url) {
        if (StringsKt.startsWith(url, "http", false)) {
			return Uri.parse(url).getHost();
        }
        return extractHost("https://" + url);
    }

    public static final boolean isHttps(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null) {
            return StringsKt.equals(scheme, "https", true);
        }
        return false;
    }

    public static final Uri getFaviconUri(Uri uri) {
        String host = uri.getHost();
        if (host != null && !StringsKt.isBlank(host)) {
            String scheme = isHttps(uri) ? "https" : "http";
            String hostAndPort = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
			return Uri.parse(String.format("%s://%s/favicon.ico", scheme, hostAndPort));
        }
        return Uri.EMPTY;
    }

    public static final Uri getAppleTouchIconUri(Uri uri) {
        String host = uri.getHost();
        if (host != null && !StringsKt.isBlank(host)) {
            String scheme = isHttps(uri) ? "https" : "http";
            String hostAndPort = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
			return Uri.parse(String.format("%s://%s/apple-touch-icon.png", scheme, hostAndPort));
        }
        return Uri.EMPTY;
    }
}
