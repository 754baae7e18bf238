/*
 * Classifies and normalizes URLs. isLandeRelHost matches a URL's host against the comma-separated
 * AllowedSitesSetting patterns. It caches each host's answer in the IaUrlRegexStore held by
 * ConfigurationManager, so later calls for that host skip the scan. isTrustedUrl accepts hosts
 * under three fixed domain suffixes and otherwise defers to BrowserSDKUrlUtility. normalizeUrl
 * reduces a URL to a lower-cased, host-normalized form.
 */
package app.browser.util2;

import kotlin.collections.CollectionsKt;

import android.text.TextUtils;

import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import app.bookmark2.BookmarkStore;
import app.browser.settings.DataPolicySetting;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class UrlUtils {
    public static final UrlUtils INSTANCE = new UrlUtils();
    private static ConfigurationManager configManager;
    private static final String tag;

    static {
        tag = LogTagBuilder.tagFor("BrowserUrlUtility");
        configManager = ConfigurationManager.getInstance();
    }

    private UrlUtils() {
    }

    public static final boolean isLandeRelHost(String url) {
        List list;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = app.util.UrlUtils.getHost(url);
        String allowedSites = (String) DataPolicySetting.AllowedSitesSetting.INSTANCE.getValue();
        if (TextUtils.isEmpty(allowedSites)) {
            return false;
        }
        // A limit of 0 in Kotlin's split means no limit and keeps empty pieces. For example,
        // "a.test,,b.test," yields four entries until the loop below trims the trailing empty one;
        // inner empty entries stay.
        Collection<String> parts = (Collection) StringsKt.split(allowedSites, new String[]{","}, false, 0);
        Boolean bool = null;
        String[] strArr = (String[]) parts.toArray(new String[0]);
        // drop trailing empty entries
        int size = ArraysKt.getLastIndex(strArr);
        while (true) {
            if (-1 >= size) {
                list = CollectionsKt.emptyList();
                break;
            }
            if (!(strArr[size].length() == 0)) {
                list = ArraysKt.take(strArr, size + 1);
                break;
            }
            size--;
        }

        IaUrlRegexStore regexStore = configManager.getCallback();

        if (regexStore != null) {
            // A cached answer for this host is returned without reading the patterns again; the
            // cache is keyed by host alone.
            bool = regexStore.get(host);
        } else {
            // With no store, an empty one is installed and the pattern scan below runs; its put
            // calls rely on getCallback then returning that store.
            configManager.setCallback(new IaUrlRegexStore(new HashMap()));
        }
        if (regexStore != null && bool != null) {
            return bool.booleanValue();
        }
        // The first pattern that UrlMatcher accepts wins and caches TRUE for the host; if none
        // match, FALSE is cached instead.
        for (Object domain : list) {
            if (new UrlMatcher((String) domain).matchesUrlPattern(host)) {
                Logger2.logDebug(tag, "Host 'matches integrated authentication enabled domain");
                configManager.getCallback().put(host, Boolean.TRUE);
                return true;
            }
        }
        configManager.getCallback().put(host, Boolean.FALSE);
        Logger2.logDebug(tag, "Host does not match any of the integrated authentication enabled domains");
        return false;
    }

    public final boolean isTrustedUrl(String url) {
        String host = UrlHelper.extractHost(url);
		// The regex must match the whole host and needs a dot before each suffix, so only
		// subdomains of the three suffixes qualify; a null host skips the match.
		Boolean bool = ( host != null && new Regex("(.*\\.alpha-corp\\.example)|(.*\\.beta-corp\\.example)|(.*\\.gamma-corp\\.example)").matches(host));
		if ( bool) { return true; }
        // Falls back to the SDK check with the full URL rather than the extracted host.
        return BrowserSDKUrlUtility.INSTANCE.isUrlOrIpAllowed(url);
    }

    public final String normalizeUrl(String url) {
        // Web clips and empty strings are returned unchanged; isMitaNo is called before the
        // emptiness check.
        if (BookmarkStore.Companion.getInstance().isMitaNo(url) || TextUtils.isEmpty(url)) {
            return url;
        }
        String lowerCase = url.toLowerCase(Locale.ROOT);
        // Any URL containing "google.com/maps" after lower-casing in the root locale becomes
        // "maps.google.com".
        if (StringsKt.contains(lowerCase, "google.com/maps", false)) {
            return "maps.google.com";
        }
        // Host normalization and prefix removal both run on the lower-cased string.
        String normalizedPart = app.util.UrlUtils.normalizeHost(lowerCase);
        return BrowserSDKUrlUtility.INSTANCE.removePrefix(normalizedPart);
    }
}
