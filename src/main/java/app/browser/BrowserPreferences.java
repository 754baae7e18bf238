/*
 * Declares the settings contract: refresh, keyed boolean and counter writes, item removal, a
 * stored token, cookie, privacy and cache toggles, and a per-host URL check.
 */
package app.browser;

import android.app.Activity;

public interface BrowserPreferences {

    void refreshSettings();
    void setSearchHost(String rule);
    void saveCounter(String key, int value);

    void setCookiesEnabled(boolean enabled);
    boolean shouldHandleUrl(String host, Activity activity);

    void storeValue(String key, boolean value);
    String getStoredToken();

    void removeItem(String key);
    void clearCache();

    void setPrivacyMode(boolean enabled);

}
