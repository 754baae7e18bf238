package app.browser.util2;

import java.util.List;

import kotlin.text.StringsKt;

import app.browser.settings.BrowserSetting;

/**
 * Decides whether integrated authentication may be used for a string by checking it against the
 * configured short link prefixes.
 */
public final class AuthDomainChecker {
    public static final AuthDomainChecker INSTANCE = new AuthDomainChecker();

    private AuthDomainChecker() {
    }

    private final boolean hasValidHostToken(String str) {
        // Empty strings are rejected before anything else.
        return str.length() > 0 && !StringsKt.contains(str, " ", false);
    }

    private final boolean matchesAllowedDomain(String str) {
        List<String> shortLinkPrefixes = BrowserSetting.ShortLinkPrefix.INSTANCE.getParsedValue();
        // A null prefix list matches nothing.
        if (shortLinkPrefixes != null) {
            for (String str2 : shortLinkPrefixes) {
                if (StringsKt.startsWith(str, str2, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isLandeRelAllowed(String str) {
        // Both checks must pass; the host token check runs first.
        return hasValidHostToken(str) && matchesAllowedDomain(str);
    }
}
