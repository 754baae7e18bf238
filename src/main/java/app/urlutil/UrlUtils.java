/*
 * Extracts the deviceId query parameter from a URL string, or returns null when it is absent.
 */
package app.urlutil;

import android.net.Uri;

public abstract class UrlUtils {
    public static final String getDeviceIdFromUrl(final String url) {
        final Uri uri = Uri.parse(url);
        return uri != null ? uri.getQueryParameter("deviceId") : null;
    }
}
