package app.browser.util2;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Matches URLs against a listed URL pattern.
 */
public class UrlMatcher {
    private static final String TAG = LogTagBuilder.tagFor("ConsoleUrl");
    private String url;

    public UrlMatcher(final String url) {
        this.url = url;
    }

    /**
     * This is used for converting domain and scheme case to lower if they are in different case
     * such as upper case so that regex match can happen efficiently without depending on case
     * sensitive url match
     * for eg: URL http://WWW.EXAMPLE.COM/abc/Xyz gets converted to
     * http://www.example.com/abc/Xyz
     */
    public static String normalizeUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int hostStartPosition;
        String host;
        String scheme = "";

        if (!url.contains("://")) {
            hostStartPosition = 0;
            host = StringUtils.substringBefore(url, "/");
        } else {
            String hostUrl = StringUtils.substringAfter(url, "://");
            scheme = StringUtils.substringBefore(url, "://");
            hostStartPosition = scheme.length() + "://".length();
            host = StringUtils.substringBefore(hostUrl, "/");
        }

        if (!TextUtils.isEmpty(host)) {
            int hostEndPosition = hostStartPosition + host.length();
            StringBuilder normalizedUrl = new StringBuilder(url);
            normalizedUrl.replace(0, scheme.length(), scheme.toLowerCase(Locale.ROOT));
            normalizedUrl.replace(hostStartPosition, hostEndPosition, host.toLowerCase(Locale.ROOT));
            return normalizedUrl.toString();
        }
        return url;
    }

    public boolean matchesUrlPattern(String urlToMatch) {
        String pattern = url.trim().toLowerCase(Locale.ENGLISH);
        if (pattern.startsWith("http://")) {
            pattern = pattern.substring(7);
        } else if (pattern.startsWith("https://")) {
            pattern = pattern.substring(8);
        } else if (pattern.startsWith("ftp://")) {
            pattern = pattern.substring(6);
        } else if (pattern.startsWith("ftps://")) {
            pattern = pattern.substring(7);
        }
        if (pattern.matches("^www\\d.*")) {
            pattern = pattern.substring(5);
        } else if (pattern.matches("^www.*")) {
            pattern = pattern.substring(4);
        }

        pattern = pattern.contains("/") ? pattern.split("/")[0] : pattern;
        // A "*." wildcard covers the domain itself and any of its subdomains.
        pattern = pattern.replaceFirst("\\*\\.", "\u0001");
        pattern = pattern.replace(".*", "*");
        String wildcardForm = pattern.replace('\u0001', '*');
        if ((!wildcardForm.startsWith("*") && !wildcardForm.endsWith("*")) && !wildcardForm.contains(".")) {
            pattern = "*" + pattern + "*";
        }
        pattern = pattern.replace(".", "\\.");
        pattern = pattern.replace("*", "([-.:0-9a-zA-Z])*");
        pattern = pattern.replace("\u0001", "(([-.:0-9a-zA-Z])*\\.)?");
        pattern = "^" + pattern;

        Pattern urlMatcher = Pattern.compile(pattern);
        return urlMatcher.matcher(urlToMatch).matches();
    }
}
