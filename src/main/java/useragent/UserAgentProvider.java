/*
 * Produces the user-agent string for web views. With the UseNewWebUserAgent setting off, a
 * ready-made agent from AWBrowserConstants is returned; with it on, the agent is rebuilt from the
 * system WebView default, keeping its AppleWebKit, Chrome and Safari tokens but swapping the
 * platform part for an Android or X11 Linux description and adding a client token and a
 * configurable postfix. A custom version setting can override the Chrome number.
 */
package useragent;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.lanrilor.browser.AWBrowserConstants;

import display.DisplayUtils;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.text.MatchResult;

import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;

import app.state.AppState;

import app.browser.util2.Logger2;

public final class UserAgentProvider {
    /**
     * Holds the device's Android release and model for the mobile platform part.
     */
    private static final String defaultUserAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    private static final String chromePrefix = "Chrome/";
    /**
     * The desktop platform part reports the JVM os.arch property instead of Android details.
     */
    private static final String desktopUserAgent = "Mozilla/5.0 (X11; Linux " + System.getProperty("os.arch") + ")";
    public static final UserAgentProvider instance = new UserAgentProvider();
    private static final Regex webKitRegex = new Regex("AppleWebKit/[0-9.]*");
    private static final Regex chromeRegex = new Regex(chromePrefix + "[0-9.]*");
    private static final Regex safariRegex = new Regex("Safari/[0-9.]*");
    /**
     * Only system Chrome tokens containing one of these major versions are swapped for the custom
     * version.
     */
    private static final String[] chromeVersions = new String[]{"128", "129"};

    private UserAgentProvider() {
    }

    /**
     * Each part is appended with one trailing space, in the order platform, WebKit, KHTML marker,
     * Chrome, optional Mobile, Safari, client token, postfix; the final trim drops the trailing
     * space when the postfix is empty.
     */
    private final String buildUserAgent(String systemUA, boolean force, boolean mobile) {
        StringBuilder builder = new StringBuilder();

        if (force) {
            StringsKt.append(builder, desktopUserAgent, " ");
        } else {
            StringsKt.append(builder, defaultUserAgent, " ");
        }
        StringsKt.append(builder, this.extractWebKit(systemUA), " ");
        StringsKt.append(builder, "(KHTML, like Gecko)", " ");
        StringsKt.append(builder, this.extractChrome(systemUA, force), " ");
        if (mobile) {
            StringsKt.append(builder, "Mobile", " ");
        }
        StringsKt.append(builder, this.extractSafari(systemUA), " ");
        StringsKt.append(builder, "ExampleWebClient/25.08.0.2131", " ");
        builder.append((String) BrowserSetting.UserAgentPostfix.INSTANCE.getValue());
        return StringsKt.trim(builder).toString();
    }

    private final String extractWebKit(String userAgent) {
        // Takes the first match in the system agent, or null when it has no such token.
        MatchResult match = webKitRegex.find(userAgent, 0);
        return match != null ? match.getValue() : null;
    }

    private final String extractSafari(String userAgent) {
        MatchResult match = safariRegex.find(userAgent, 0);
        return match != null ? match.getValue() : null;
    }

    /**
     * Desktop requests, or an empty custom version, keep the system token unchanged. Otherwise
     * ForceCustomWebviewVersionInUserAgent yields Chrome/ plus the custom value even with no
     * system token; without it, the custom value replaces only a token containing Chrome/128 or
     * Chrome/129 (case-sensitive), any other token is kept, and a missing token yields null.
     */
    private final String extractChrome(String userAgent, boolean force) {
        String customVersion = (String) BrowserSetting.CustomWebviewVersionInUserAgent.INSTANCE.getValue();
        MatchResult match = chromeRegex.find(userAgent, 0);
        String chromeInAgent = match != null ? match.getValue() : null;
        boolean forceCustomVersion = (Boolean) BrowserSetting.ForceCustomWebviewVersionInUserAgent.INSTANCE.getValue();

        if (!force && customVersion.length() != 0) {
            if (forceCustomVersion) {
                return chromePrefix + customVersion;
            } else {
                if (chromeInAgent != null) {
                    String matchedVersion = null;
                    String[] versions = chromeVersions;

                    for (String version : versions) {
                        if (StringsKt.contains(chromeInAgent, chromePrefix + version, false)) {
                            matchedVersion = version;
                            break;
                        }
                    }

                    // only known webview versions are replaced by the custom one
                    if (matchedVersion != null) {
                        String customNewChromeAgent = chromePrefix + customVersion;
                        if (customNewChromeAgent != null) {
                            return customNewChromeAgent;
                        }
                    }

                    return chromeInAgent;
                }

                return null;
            }
        } else {
            return chromeInAgent;
        }
    }

    /**
     * Used only when the rebuilt agent is switched off; desktop picks the default agent, otherwise
     * the current one.
     */
    private final String getBrowserUserAgent(boolean markAsDesktop) {
        return markAsDesktop ? AWBrowserConstants.getDefaultUserAgent() : AWBrowserConstants.getCurrentUserAgent();
    }

    public static final String getUserAgent() {
        // The result follows the desktop site preference, since the mask overrides the false
        // passed here.
        return resolveUserAgent$default(false, 1, null);
    }

    public static final String resolveUserAgent(boolean markAsDesktop) {
        if (!(Boolean) BrowserSetting.UseNewWebUserAgent.INSTANCE.getValue()) {
            return instance.getBrowserUserAgent(markAsDesktop);
        } else {
            Context ctx = AppState.getInstance().getContext();
            String systemUA = WebSettings.getDefaultUserAgent(ctx);
            // The Mobile token appears only for a non-tablet device asking for the mobile site.
            boolean mobile = !DisplayUtils.isTablet(ctx) && !markAsDesktop;
            String user = instance.buildUserAgent(systemUA, markAsDesktop, mobile);
            Logger2.logDebug("UserAgentProvider", " user agent set " + user);
            return user;
        }
    }

    // bit 1 of the mask means markAsDesktop falls back to the desktop site preference
    public static String resolveUserAgent$default(boolean markAsDesktop, int mask, Object unused) {
        if ((mask & 1) != 0) {
            markAsDesktop = ((Boolean) PreferenceSetting.DesktopSiteSetting.INSTANCE.getValue()).booleanValue();
        }

        return resolveUserAgent(markAsDesktop);
    }
}
