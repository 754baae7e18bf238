package common;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Checks and normalizes the host names and ports of the gateway and proxy settings.
 */
public final class HostUtils {

    private HostUtils() {
    }

    public static boolean isValidHost(String host) {
        return !TextUtils.isEmpty(host) && !host.trim().isEmpty() && !host.contains(" ");
    }

    public static boolean isValidPort(int port) {
        return port > 0 && port <= 65535;
    }

    /**
     * The lowercase host of a URL or of a bare host name, or null when there is none.
     */
    public static String normalizeHost(String urlOrHost) {
        if (TextUtils.isEmpty(urlOrHost)) {
            return null;
        }
        String value = urlOrHost.trim();
        String host = Uri.parse(value.contains("://") ? value : "http://" + value).getHost();
        return TextUtils.isEmpty(host) ? null : host.toLowerCase(Locale.ROOT);
    }
}
