package com.lanrilor.browser;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.browser.settings.BrowserSetting;
import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.state.AppState;

import kotlin.text.Regex;

import org.apache.commons.lang3.StringUtils;

/**
 * Static constants for global use throughout the application
 */
public abstract class AWBrowserConstants {

    private static final String TAG = LogTagBuilder.tagFor("AWBrowserConstants");
    private static String userAgent = "";

    /** A regex for matching the browser version */
    private static final String basicBrowserVersionRegex = "[0-9][0-9]?\\.[0-9][0-9]?\\.[0-9][0-9]?\\.[0-9][0-9]?";

    /**
     * Appends the user agent postfix. If the user agent already carries a browser version suffix,
     * the postfix is placed inside its closing parenthesis.
     * @return the user agent with the postfix appended.
     */
    private static String appendBrowserVersion(String userAgent) {
        String userAgentString = userAgent;
        Regex regex = new Regex("(Acme Browser v" + basicBrowserVersionRegex + ")");
        if (regex.containsMatchIn(userAgent) || userAgent.contains("(Acme Browser vdevelopment)")) {
            // Put the postfix inside the existing version suffix.
            userAgentString = StringUtils.removeEnd(userAgent, ")");
            userAgentString += " " + (String) BrowserSetting.UserAgentPostfix.INSTANCE.getValue();
            return userAgentString.trim() + ")";
        } else {
            userAgentString += " " + (String) BrowserSetting.UserAgentPostfix.INSTANCE.getValue();
        }

        // trim drops the leading space that is added when userAgent is empty.
        return userAgentString.trim();
    }

    /**
     * Builds a desktop user agent from the WebKit part of the stored user agent.
     *
     * @return default user agent
     */
    private static String buildWebKitUserAgent() {
        final String X11_LINUX = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit";
        final String MOBILE = "Mobile";

        // If "AppleWebKit" is absent, including before setUserAgent has been called, this yields
        // an empty string and the result is just X11_LINUX.
        String rightSubString = StringUtils.substringAfter(userAgent, "AppleWebKit");
        rightSubString = rightSubString.replace("; wv", "");
        // This drops the WebView and mobile markers so sites see a desktop agent, e.g.
        // "AppleWebKit/537.36 (...) Mobile Safari/537.36" becomes "Mozilla/5.0 (X11; Linux x86_64)
        // AppleWebKit/537.36 (...) Safari/537.36".
        rightSubString = rightSubString.replace(MOBILE + " ", "");

        return X11_LINUX + rightSubString;
    }

    public static String getAppVersionSuffix() {
        PackageManager packageManager = AppState.getInstance().getContext().getPackageManager();
        String version = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppState.getInstance().getContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logErrorWithThrowable(TAG, "NameNotFound Exception", e);
        }
        // versionName may be null, or stays null after a lookup failure; the placeholder suffix is
        // used then.
        if (version != null) {
            return " (Acme Browser v" + version + ")";
        } else {
            return " (Acme Browser vX.X.X)";
        }
    }

    public static String getDefaultUserAgent() {
        String webKitUserAgent = buildWebKitUserAgent();
        return appendBrowserVersion(webKitUserAgent);
    }

    public static String getLicenseFilePath() {
        // Put the release version into the license asset file name.
        String licenseFilePath = "file:///android_asset/open_source_license_Workspace_ONE_Web_for_Android_X.x_GA.txt";
        licenseFilePath = licenseFilePath.replace("X.x", "25.08");
        return licenseFilePath;
    }

    public static String getCurrentUserAgent() {
        // Unlike getDefaultUserAgent, this keeps the stored agent as is, with no desktop rewrite.
        return appendBrowserVersion(userAgent);
    }

    public enum ServiceType {
        DOWNLOADSERVICE {
            @Override
            public String toString() {
                return "downloadService";
            }
        };
    }


    /**
     * Both user agent getters read this value, so it should be set before either one is called.
     */
    public static void setUserAgent(final String agent) {
        AWBrowserConstants.userAgent = agent;
    }
}
