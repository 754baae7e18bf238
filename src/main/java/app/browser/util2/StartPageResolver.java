/*
 * Resolves the start page URL from browser settings. Kiosk security mode uses the home URL setting
 * and any other mode uses the restricted home page setting; both values are trimmed and then
 * formatted by the SDK URL utility. Two helpers also read an intent's data string or shared text.
 */
package app.browser.util2;

import android.content.Intent;

import com.lanrilor.browser.config.SecurityMode;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import app.browser.settings.BrowserSetting2;

public final class StartPageResolver {

        public static final StartPageResolver INSTANCE = new StartPageResolver();

        private StartPageResolver() {
        }

        private final String normalizeUrl(String url) {
                url = BrowserSDKUrlUtility.INSTANCE.formatUrl(url);
                return kotlin.text.StringsKt.equals(url, "https://", true) ? "about:blank" : url;
        }

        public static final String getIntentData(Intent intent) {
                // A null intent gives an empty string, but an intent without data gives null.
                return intent != null ? intent.getDataString() : "";
        }

        public static final String getSharedText(Intent intent) {
                // As with getIntentData, a null intent gives an empty string, while a missing text
                // extra gives null.
                return intent != null ? intent.getStringExtra(Intent.EXTRA_TEXT) : "";
        }

        public static final String getHomepageUrl() {
                // The setting holds a Number, so it is converted to int before it is compared with
                // the kiosk mode value.
                int securityModeValue = ((Number) BrowserSetting2.SecurityModeSetting.INSTANCE.getValue()).intValue();
                if (securityModeValue == SecurityMode.KIOSK.getValue()) {
                        return getKioskUrl();
                } else {
                        return getDefaultUrl();
                }
        }

        // trim() drops leading and trailing characters up to and including the space character
        public static final String getKioskUrl() {
                return INSTANCE.normalizeUrl(((String) BrowserSetting2.HomeUrlSetting.INSTANCE.getValue()).trim());
        }

        public static final String getDefaultUrl() {
                return INSTANCE.normalizeUrl(((String) BrowserSetting2.RestrictedHomePageUrlSetting.INSTANCE.getValue()).trim());
        }
}
