/*
 * Accepts a URL only when it is non-empty, contains no space, and starts with one of the prefixes
 * parsed from the ShortLinkPrefix browser setting, ignoring case.
 */
package app.browser.util2;

import java.util.List;

import kotlin.text.StringsKt;

import app.browser.settings.BrowserSetting;

public final class AuthDomainChecker {
    public static final AuthDomainChecker INSTANCE = new AuthDomainChecker();

    private AuthDomainChecker() {
    }

    private final boolean hasValidHostToken(String url) {
        return url.length() > 0 && !StringsKt.contains(url, " ", false);
    }

    private final boolean matchesAllowedDomain(String url) {
        // A null parsed list counts as no prefixes, so the check returns false.
        List<String> shortLinkPrefixes = BrowserSetting.ShortLinkPrefix.INSTANCE.getParsedValue();
        if (shortLinkPrefixes != null) {
            for (String prefix : shortLinkPrefixes) {
                if (StringsKt.startsWith(url, prefix, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isLandeRelAllowed(String url) {
        // The space check runs first, so the setting is never read for empty or spaced input.
        return hasValidHostToken(url) && matchesAllowedDomain(url);
    }
}
