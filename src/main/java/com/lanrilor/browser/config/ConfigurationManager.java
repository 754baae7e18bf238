/*
 * A singleton that keeps the browser's configuration in two stores. A static SettingsStore, a
 * CachedSettingsStore created together with the first instance in getInstance, holds policy,
 * profile, credential and tab values. The default SharedPreferences holds UI state, version,
 * prompt and token markers. Sensitive values go through encryptString and decryptString, which
 * both call cryptWithMasterKey. encryptAndMark adds a "~~" prefix so that decodeIfEncrypted can
 * tell ciphertext from plain text. Many policy getters call setPreferenceDefault(false) when their
 * key is absent, before reading. The class also wipes WebView caches, local storage and cookie
 * database files.
 */
package com.lanrilor.browser.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import browser.keyrotation.BrowserKeyManager;

import app.crypto.EncryptedKeyStore;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.LanrilorBrowserAppError;
import com.lanrilor.browser.config.bookmark.BookmarkSortOrder;
import com.lanrilor.browser.config.sitepreference.SitePreferenceStore;
import com.lanrilor.browser.settings.BrowserSettings$Setting;
import com.lanrilor.browser.settings.SdkProfileSettings$Setting;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.gateway.clients.utils.Sha1Util;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import app.browser.cache.CachedSettingsStore;
import app.browser.cache.SettingsStore;

import app.state.AppState;

import app.util.UrlUtils;

import app.authcache.DownloadAuthCacheStore;
import app.authcache.IAAuthCacheStore;

import app.browser.util2.IaUrlRegexStore;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.UrlMatcher;

import app.bookmark2.BookmarkStore;

import app.browser.settings.DataPolicySetting;

import app.files.FileOperations;
import app.files.FileOperationsFactory;

import app.settings.TabManager;

import app.tabs2.CurrentTabProvider;

import activity.FullscreenTabListener;
import activity.WebViewTab;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Only callback, cachedSites and the initialized and ready flags live in memory. Everything else
 * is read from or written to one of the two stores on every call.
 */
public class ConfigurationManager {

    /**
     * Produced by getFeatureAnalyticsPolicy. NOT_DEFINED covers both a missing key and a stored
     * int that is neither 0 nor 1.
     */
    public enum AWPrivacyPolicyAllowMetrics {
        ALLOW, DISALLOW, NOT_DEFINED
    }

    /**
     * getPrivacyDisplaySettings uses the stored int as an index into values(), so 0 maps to
     * PRIVACY_DISABLED and 1 to PRIVACY_ENABLED_FOR_ALL. Any other stored int throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum AWPrivacyDisplaySettings {
        PRIVACY_DISABLED, PRIVACY_ENABLED_FOR_ALL
    }

    private static final String TAG = LogTagBuilder.tagFor("ConfigurationManager");

    /**
     * Created lazily inside the synchronized getInstance, so it is built at most once per process.
     */
    private static ConfigurationManager instance;
    /**
     * Kept only in memory and held by reference. reset() empties the very set the caller passed to
     * setCachedSites, and the field is null until that setter runs.
     */
    private Set cachedSites;
    /**
     * Initialized when the constructor runs, so AppState must already have a context by the first
     * getInstance call.
     */
    private SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(AppState.getInstance().getContext());
    /**
     * Static and assigned only in getInstance, right after the instance is created. Every private
     * get/put helper delegates to it, so none of them may run before getInstance.
     */
    private static SettingsStore settings;

    /**
     * Cleared, but not nulled, by reset().
     */
    private IaUrlRegexStore callback;

    private boolean initialized;
    /**
     * Not persisted: a new process starts false until setReady(true) is called.
     */
    private boolean ready;

    private String getStringSetting(String name, String defaultValue) {
        return settings.getString(name, defaultValue);
    }

    /**
     * getPassCode returns this for token value 0 and for any value other than 1 or 2, which
     * includes the value 3 that markTokenValid stores.
     */
    private String getV0PassCode() {
        Logger2.logVerbose(TAG, "getV0PassCode");
        return "1729";
    }

    /**
     * Chosen by getPassCode when the temp-token value is 1. The result is derived from the device
     * through LanriLorDevice.
     */
    private String getV1PassCode() {
        Logger2.logVerbose(TAG, "getV1PassCode");
        Context context = AppState.getInstance().getContext();
        return LanriLorDevice.getAwUniqueUid(context);
    }

    /**
     * Chosen by getPassCode when the temp-token value is 2.
     */
    private String getV2PassCode() {
        Logger2.logVerbose(TAG, "getV2PassCode");
        Context context = AppState.getInstance().getContext();
        return LanriLorDevice.getAwUniqueUidV2(context);
    }

    /**
     * Only MODE_ENCRYPT is tested in cryptWithMasterKey, so MODE_DECRYPT is just the documented
     * other case.
     */
    private static final int MODE_ENCRYPT = 0;
    private static final int MODE_DECRYPT = 1;

    /**
     * Null or empty input returns "" before the key manager is asked, so setPassword("") stores
     * "". An SDK exception is rethrown as LanrilorBrowserAppError. A null key manager only returns
     * null, which callers such as getPassword pass straight on. Any mode other than MODE_ENCRYPT
     * decodes.
     */
    private String cryptWithMasterKey(String plain, int mode) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }

        EncryptedKeyStore browserKeyManager = null;

        try {
            browserKeyManager = BrowserKeyManager.getInitializedKeyManager();
        } catch (LanriLorSDKException e) {
            Logger2.logErrorWithThrowable(TAG, "SDK exception while getting key manager. ", e);
            throw new LanrilorBrowserAppError("SDK exception while getting key manager. " + e.getMessage());
        }
        if (browserKeyManager == null) {
            Logger2.logError(TAG, "MasterKeyManager is null. Shouldn't be. ");
            return null;
        }

        String encryptedString = null;
        if (mode == MODE_ENCRYPT) {
            encryptedString = browserKeyManager.encryptText(plain);
        } else {
            encryptedString = browserKeyManager.decryptText(plain);
        }
        return encryptedString;
    }

    private ConfigurationManager() {
    }

    /**
     * The lock makes sure two threads cannot each build an instance. Because settings is created
     * only in this branch, every caller shares a single CachedSettingsStore.
     */
    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
            settings = new CachedSettingsStore();
        }
        return instance;
    }


    private int getIntSetting(String name, int defaultVal) {
        return settings.getInt(name, defaultVal);
    }

    private long getLongSetting(String name, long defaultValue) {
        return settings.getLong(name, defaultValue);
    }

    /**
     * Returns true only when TabManager.getInstance() throws NullPointerException, and false
     * otherwise. enableDomStorage uses it as a guard before touching tabs.
     */
    private boolean isTabManagerNull() {
        boolean isEnabledDomStorage;
        try {
            TabManager tabManager = TabManager.getInstance();
            isEnabledDomStorage = false;
        } catch (NullPointerException i) {
            isEnabledDomStorage = true;
        }
        return isEnabledDomStorage;
    }

    private boolean putBooleanSetting(String name, boolean val) {
        return settings.putBoolean(name, val);
    }

    private boolean putIntSetting(String name, int val) {
        return settings.putInt(name, val);
    }

    private boolean putLongSetting(String name, long val) {
        return settings.putLong(name, val);
    }

    private boolean putStringSetting(String name, String val) {
        return settings.putString(name, val);
    }

    private boolean getBooleanSetting(String name, boolean defaultVal) {
        return settings.getBoolean(name, defaultVal);
    }

    /**
     * Stored encrypted. getCachedPasswordForIA reverses this with decryptString.
     */
    private void cachePasswordForIA(String string) {
        putStringSetting("cachedPasswordForIA", this.encryptString(string));
    }

    private void cachePasswordForPACProxy(String string) {
        putStringSetting("cachedPasswordForPACProxy", this.encryptString(string));
    }

    /**
     * Usernames for IA and the PAC proxy are stored as plain text, unlike their passwords.
     */
    private void cacheUsernameForIA(String string) {
        putStringSetting("cachedUsernameForIA", string);
    }

    private void cacheUsernameForPACProxy(String string) {
        putStringSetting("cachedUsernameForPACProxy", string);
    }

    public String getCertificateSource() {
        return getStringSetting(SdkProfileSettings$Setting.CERTIFICATE_SOURCE.getName(), "");
    }

    public int getProxyPort() {
        return getIntSetting(SdkProfileSettings$Setting.PROXY_PORT.getName(), 0);
    }

    /**
     * Copies enrollment data from the SDK secure preferences into settings. The group user id is
     * decrypted with the SDK key provider and then re-encrypted by setPassword with the browser
     * key manager. If any step throws, the later fields keep their old values and the error is
     * only logged.
     */
    public void loadConsoleInfo() {
        try {
            setUserName(SDKContextHolder.getInstance().getSecurePreferences().getString("username", ""));
            String groupUserId = SDKContextHolder.getInstance().getSecurePreferences().getString("groupuserid", "");
            if(!TextUtils.isEmpty(groupUserId)) {
                // An empty groupuserid skips decryption, and setPassword("") stores "".
                setPassword(SDKContextHolder.getInstance().getKeyProvider().decryptText(groupUserId));
            } else {
                Logger2.logError(TAG, "Unable to fetch enrollment password");
                setPassword("");

            }
            setGroupId(SDKContextHolder.getInstance().getSecurePreferences().getString("groupId", ""));
            setServerUrl(SDKContextHolder.getInstance().getSecurePreferences().getString("host", ""));
            setEmail(SDKContextHolder.getInstance().getSecurePreferences().getString("email", ""));
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(TAG, "Caught Error while fetching console information ", e);
        }
    }

    /**
     * Returns the decoded temp token, and the first call may create that token.
     */
    public String getCipherPass() {
        Logger2.logVerbose(TAG, "getCipherPass");
        return this.getTempToken();
    }

    public String getProxyUrl() {
        return getStringSetting(SdkProfileSettings$Setting.PROXY_URL.getName(), "");
    }

    /**
     * Read back by wasBrowserCrashed, which defaults to false.
     */
    public void setBrowserCrashed(boolean val) {
        prefs.edit().putBoolean("browser_app_is_crashed", val).apply();
    }

    public boolean shouldClearCookiesOnQuit() {
        return getBooleanSetting(BrowserSettings$Setting.CLEAR_COOKIES_ON_QUIT.getName(), false);
    }

    /**
     * An unset value reads as "" because cryptWithMasterKey short-circuits on empty input.
     */
    public String getProxyUsername() {
        return decryptString(getStringSetting(SdkProfileSettings$Setting.PROXY_USERNAME.getName(), ""));
    }

    /**
     * Written straight to the settings store and read back by shouldDeleteCookies.
     */
    public void setDeleteCookies(boolean status) {
        settings.putBoolean("deleteCookies", status);
    }

    public boolean isWebDataCleared() {
        return prefs.getBoolean("ClearedWebData", false);
    }

    /**
     * An unset setting falls back to RESTRICTED's value, so isKioskMode is false until policy sets
     * KIOSK.
     */
    public SecurityMode getSecurityMode() {
        return SecurityMode.fromValue(getIntSetting(BrowserSettings$Setting.SECURITY_MODE.getName(),
                SecurityMode.RESTRICTED.getValue()));
    }

    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    public ConsoleVersion getConsoleVersion() {
        // The version comes from the SDK secure preferences, not from settings. An empty string
        // also falls into the catch below.
        String version = SDKContextHolder.getInstance().getSecurePreferences().getString("console_version", "");
        ConsoleVersion consoleVersion = null;
        try {
            consoleVersion = ConsoleVersion.fromString(version);
        } catch (Exception e) {
            // Fall back to 6.5 when the version can't be parsed
            consoleVersion = ConsoleVersion.SIX_DOT_FIVE;
        }
        return consoleVersion;
    }

    public String getServerUrl() {
        return getStringSetting("serverURL", "");
    }

    public void setEmail(String email) {
        putStringSetting("email", email);
    }

    /**
     * Defaults to 1 when the policy has not been stored.
     */
    public int getAcceptCookies() {
        return getIntSetting(BrowserSettings$Setting.ACCEPT_COOKIES.getName(), 1);
    }

    public boolean isSiteUrlSelectionMode() {
        return getBooleanSetting(BrowserSettings$Setting.SITE_URL_SELECTION_MODE.getName(), false);
    }

    /**
     * Stores the inverse of the argument. setShowFullscreenTutorial(true) saves false, so
     * shouldShowFullscreenTutorial then returns false. An untouched key returns true.
     */
    public void setShowFullscreenTutorial(boolean showAgain) {
        prefs.edit().putBoolean("ShowFullscreenTutorial", !showAgain).apply();
    }

    public boolean wasBrowserCrashed() {
        return prefs.getBoolean("browser_app_is_crashed", false);
    }

    public void setGroupId(String id) {
        putStringSetting("gid", id);
    }

    /**
     * If the key is absent, the preference repository is asked to apply defaults first. The read
     * still falls back to "" if nothing was written.
     */
    public String getPrivacyPolicyLink() {
        if (!prefs.contains("PrivacyPolicyLink")) {
            setPreferenceDefault(false);
        }
        return prefs.getString("PrivacyPolicyLink", "");
    }

    /**
     * The non-empty default lets callers tell "never set" apart from a stored empty string.
     */
    public String getTouchIconUrls() {
        return settings.getString("touch_icon_urls", "no_touch_icon_urls");
    }

    public void setCallback(IaUrlRegexStore callback) {
        this.callback = callback;
    }

    /**
     * The first call creates a random device UID, encrypts and marks it with "~~", and commits it
     * synchronously before deleting the named database. Later calls only decode it. If encryption
     * yields null, null is written and "" is returned, so the next call repeats the creation.
     */
    public String getTempToken() {
        String encryptedToken = prefs.getString("temp_token_7443", null);
        if (encryptedToken == null) {
            String randomKey = LanriLorDevice.getAwRandomUid();
            encryptedToken = getInstance().encryptAndMark(randomKey);
            prefs.edit().putString("temp_token_7443", encryptedToken).commit();
            AppState.getInstance().getContext().deleteDatabase("airwatchdb.db");
        }
        return decodeIfEncrypted(encryptedToken);
    }

    public String getUserName() {
        return getStringSetting("userName", "");
    }

    /**
     * Writes both stores. getStoredAppVersion prefers the SharedPreferences copy and falls back to
     * settings.
     */
    public void setInternalAppVersion(int ver) {
        Logger2.logDebug(TAG, "Setting internal app version (in Shared Pref) to : " + ver);
        prefs.edit().putInt("internalAppVersion", ver).apply();
        putIntSetting("internalAppVersion", ver);
    }

    public int getDefaultViewMode() {
        return getIntSetting(BrowserSettings$Setting.DEFAULT_VIEW_MODE.getName(), 1);
    }

    /**
     * isTempTokenValid accepts 3. getPassCode has no case for 3, so after this call the V0 pass
     * code is used.
     */
    public void markTokenValid() {
        prefs.edit().putInt("temp_token_8600", 3).apply();
    }

    public boolean isLongPressDisabledOnLinks() {
        if (!prefs.contains("BrowserDisableLongPressOnLinks")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("BrowserDisableLongPressOnLinks", false);
    }

    /**
     * Drives two readers. getPassCode maps 1 to V1, 2 to V2 and anything else to V0.
     * isTempTokenValid treats only 0 and 3 as valid.
     */
    public void setTempTokenValue(int vesrion) {
        prefs.edit().putInt("temp_token_8600", vesrion).apply();
    }

    public boolean isMitanoDisabled() {
        if (!prefs.contains("BrowserDisableMitano")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("BrowserDisableMitano", false);
    }

    public void setKioskHistoryClear(boolean clear) {
        putBooleanSetting("kioskModeHistoryClear", clear);
    }

    public AWPrivacyDisplaySettings getPrivacyDisplaySettings() {
        if (!prefs.contains("DisplayPrivacyDialog")) {
            setPreferenceDefault(false);
        }
        // The default ordinal is 1, PRIVACY_ENABLED_FOR_ALL, when the key is still absent after
        // setPreferenceDefault.
        return AWPrivacyDisplaySettings.values()[prefs.getInt("DisplayPrivacyDialog", AWPrivacyDisplaySettings.PRIVACY_ENABLED_FOR_ALL.ordinal())];
    }

    /**
     * joinSites returns null for a null or empty set, so an empty list is stored as null.
     * getListedSites turns that back into an empty set.
     */
    public void saveListedSites(Set sites) {
        String siteStr = joinSites(sites);
        putStringSetting("listedSites", siteStr);
    }

    public boolean isIpBrowsingEnabled() {
        return getBooleanSetting(BrowserSettings$Setting.ENABLE_IP_BROWSING.getName(), false);
    }

    /**
     * A null activity, or one that is finishing, counts as not alive.
     */
    public boolean isActivityAlive(Activity pActivity) {
        return pActivity != null && !pActivity.isFinishing();
    }

    /**
     * Rebuilds listedSites from the raw allowed or denied policy string. The string is split on
     * commas, empty entries are skipped and each entry is normalized by UrlMatcher. Only entries
     * that pass isValidDomain are kept, deduplicated in first-seen order. For example,
     * "a.com,,a.com" yields {"a.com"}. A blank policy still saves an empty set, replacing any
     * previous list.
     */
    public void loadListedSites(boolean allowOnly) {
        Set<String> listedUrls = new LinkedHashSet<>();
        String sitesStr;
        String listType;

        if (allowOnly) {
            sitesStr = getRawString(BrowserSettings$Setting.ALLOWED_SITES.getName());
            listType = "Allowed";
        } else {
            sitesStr = getRawString(BrowserSettings$Setting.DENIED_SITES.getName());
            listType = "Denied";
        }
        if ("".equalsIgnoreCase(sitesStr)) {
            Logger2.logWarn(TAG, String.format("%s sites list blank. Returning without parsing.", listType));
            this.saveListedSites(listedUrls);
            return;
        }
        for (String site : sitesStr.split(",")) {
            if (!"".equalsIgnoreCase(site)) {
                site = UrlMatcher.normalizeUrl(site);
                if (UrlUtils.isValidDomain(site)) {
                    listedUrls.add(site);
                } else {
                    Logger2.logError(TAG, String.format("Not a valid url: '%s'. Not added to listed sites.", site));
                }
            }
        } //end for sites
        this.saveListedSites(listedUrls);
    }

    public String getEmail() {
        return getStringSetting("email", "");
    }

    /**
     * Returns false when the SDK configuration or the AnalyticsSettingsV2 bundle is missing or
     * empty. A missing EnableAnalytics key reads as "false", and parseBoolean accepts only "true",
     * ignoring case.
     */
    public boolean isAnalyticsEnabled() {
        ExtendedConfiguration standardSettings = SDKContextHolder.getInstance().getSdkConfiguration();
        if (standardSettings == null) {
            return false;
        }
        BaseBundle appPolicies = standardSettings.getBundle("AnalyticsSettingsV2");
        if (appPolicies == null || appPolicies.isEmpty()) {
            return false;
        }
        return Boolean.parseBoolean(appPolicies.getString("EnableAnalytics") != null ?
                appPolicies.getString("EnableAnalytics") : "false");
    }

    public void setLoadWebViewWithoutParentTab(boolean enabled) {
        prefs.edit().putBoolean("LoadWebViewWithoutParentTab", enabled).apply();
    }

    public String getDomainlessUserName() {
        String username = instance.getUserName();
        if (username.contains("\\")) {
            username = username.split("\\\\")[1]; //removing domain name
        }
        return username;
    }

    public boolean isReady() {
        return ready;
    }

    public void setNotificationPromptCount(int count) {
        prefs.edit().putInt("notification_prompt_count", count).apply();
    }

    public String getGroupId() {
        return getStringSetting("gid", "");
    }

    public String getHmacToken() {
        return getStringSetting("hmacToken", "");
    }

    public void setHmacToken(String token) {
        putStringSetting("hmacToken", token);
    }

    public boolean isAppTunnelEnabled() {
        return getBooleanSetting(SdkProfileSettings$Setting.ENABLE_APP_TUNNEL.getName(), false);
    }

    public void setNotificationPromptLastShown(long lastDate) {
        prefs.edit().putLong("notification_prompt_last_shown_date", lastDate).apply();
    }

    public IaUrlRegexStore getCallback() {
        return callback;
    }

    public boolean isNeverEnabled() {
        return false;
    }

    /**
     * The password is stored encrypted. An empty password is stored as "", and a missing key
     * manager stores null.
     */
    public void setPassword(String password) {
        putStringSetting("password", this.encryptString(password));
    }

    public boolean isCachingEnabled() {
        return getBooleanSetting(BrowserSettings$Setting.ENABLE_CACHING.getName(), true);
    }

    /**
     * commit writes synchronously. Until this runs, isMetricsAllowedByPolicy returns false because
     * the key is absent.
     */
    public void setMetricsAllowed(Boolean allow) {
        prefs.edit().putBoolean("PolicyAllowMetricsUser", allow).commit();
    }

    public boolean isDataLossPreventionEnabled() {
        return getBooleanSetting(SdkProfileSettings$Setting.ENABLE_DATA_LOSS_PREVENTION.getName(), false);
    }

    public void setPrintingAllowed(boolean allow) {
        prefs.edit().putBoolean("PrintingAllowedNow", allow).apply();
    }

    /**
     * -1 means "unset": the settings store is consulted only when SharedPreferences has no
     * version.
     */
    public int getStoredAppVersion() {
        int appVersion = prefs.getInt("internalAppVersion", -1);
        if (appVersion == -1) {
            appVersion = getIntSetting("internalAppVersion", -1);
        }
        return appVersion;
    }

    public boolean isNotSupported() {
        return false;
    }

    public boolean setRequestDesktopSite(boolean isRequestDesktopSite) {
        return putBooleanSetting("RequestDesktopSiteToggle", isRequestDesktopSite);
    }

    /**
     * Unlike getStoredAppVersion, this reads SharedPreferences only and never falls back.
     */
    public int getRawAppVersion() {
        return prefs.getInt("internalAppVersion", -1);
    }

    public boolean isRememberHistory() {
        return getBooleanSetting(BrowserSettings$Setting.REMEMBER_HISTORY.getName(), false);
    }

    /**
     * Each non-empty title is followed by "@!~", so ["a","","b"] is stored as "a@!~b@!~". A null
     * or empty array stores "". getSavedTabTitles splits it back, and split drops the trailing
     * empty piece.
     */
    public void saveTabTitles(String[] sites) {
        StringBuilder builder = new StringBuilder();
        if (sites != null && sites.length != 0) {
            int noOfTabs = sites.length;
            //only adds non-empty values in sharedPrefs
            for (int i = 0; i < noOfTabs; i++) {
                if (!sites[i].isEmpty()) {
                    builder.append(sites[i] + "@!~");
                }
            }
            putStringSetting("saved_tab_titles", builder.toString());
            return;
        }
        putStringSetting("saved_tab_titles", builder.toString());
    }

    public String getIssuerToken() {
        return getStringSetting(SdkProfileSettings$Setting.ISSUER_TOKEN.getName(), "");
    }

    public boolean isLandeRelEnabled() {
        return getBooleanSetting(SdkProfileSettings$Setting.ENABLE_INTEGRATED_AUTH.getName(), false);
    }

    /**
     * Uses the same "@!~" format as saveTabTitles, under saved_tabs, which getSavedTabs reads
     * back.
     */
    public void saveTabs(String[] sites) {
        StringBuilder builder = new StringBuilder();
        if (sites != null && sites.length != 0) {
            int noOfTabs = sites.length;
            //only adds non-empty values in sharedPrefs
            for (int i = 0; i < noOfTabs; i++) {
                if (!sites[i].isEmpty()) {
                    builder.append(sites[i] + "@!~");
                }
            }
            putStringSetting("saved_tabs", builder.toString());
            return;
        }
        putStringSetting("saved_tabs", builder.toString());
    }

    /**
     * 0 is returned when the key was never written, and isTempTokenValid treats that as valid.
     */
    public int getTempTokenValue() {
        return prefs.getInt("temp_token_8600", 0);
    }

    /**
     * Both the integrated-auth flag and a LandeRel host are required. After that, credentials are
     * usable if both issuer and issuer token are non-empty, or if the certificate source equals
     * "DerivedCredentials", ignoring case.
     */
    public boolean canUseCredentials(String url) {
        boolean credentialsEnabled = false;

        if (this.isLandeRelEnabled() && app.browser.util2.UrlUtils.isLandeRelHost(url)) {
            String certificateIssuer = this.getCertificateIssuer();
            String certificateIssuerToken = this.getIssuerToken();

            if ((!certificateIssuer.isEmpty() && !certificateIssuerToken.isEmpty()) ||
                    this.getCertificateSource().equalsIgnoreCase("DerivedCredentials")) {
                credentialsEnabled = true;
            }
        }
        return credentialsEnabled;
    }

    public void setCachedSites(Set cachedSites) {
        this.cachedSites = cachedSites;
    }

    public boolean isKioskClearCookiesWithHome() {
        return getBooleanSetting(BrowserSettings$Setting.KIOSK_CLEAR_COOKIES_AND_HISTORY_WITH_HOME
                .getName(), false);
    }

    public boolean isEnrollmentCredentialsEnabled(String url) {
        // The policy value is read and logged before the other checks, so a null value fails on
        // unboxing even for hosts that would be rejected.
        boolean enrollmentCredentialsEnabled = (Boolean) DataPolicySetting.UseEnrollmentCredentialsSetting.INSTANCE.getValue();
        Logger2.logInfo(TAG, " use Enrollment credentials Enabled " + enrollmentCredentialsEnabled);
        return isLandeRelEnabled() && app.browser.util2.UrlUtils.isLandeRelHost(url)
                && enrollmentCredentialsEnabled;
    }

    public void setServerUrl(String url) {
        putStringSetting("serverURL", url);
    }

    public String getKioskHomeUrl() {
        String kioskHomeUrl = getStringSetting(BrowserSettings$Setting.KIOSK_HOME_URL.getName(), "").trim();
        kioskHomeUrl = BrowserSDKUrlUtility.INSTANCE.formatUrl(kioskHomeUrl);
        if (kioskHomeUrl.trim().equalsIgnoreCase("https://")) {
            kioskHomeUrl = "about:blank";
        }
        return kioskHomeUrl;
    }

    /**
     * Value 0 (never written) and value 3 (markTokenValid) are valid. For example, after
     * setTempTokenValue(1) this returns false.
     */
    public boolean isTempTokenValid() {
        int tokenValue = this.getTempTokenValue();

        if (tokenValue == 0) {
            return true;
        }

        return tokenValue == 3;
    }


    /**
     * Joins the entries with commas and cuts the final comma off with substring, so {"a","b"}
     * gives "a,b". A null or empty set returns null, not "". Each element is cast to String.
     */
    public String joinSites(Set sites) {
        String joined = null;
        if (sites == null || sites.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String site : (Set<String>) sites) {
            sb.append(site);
            sb.append(",");
        }
        joined = sb.substring(0, sb.length() - 1);

        return joined;
    }

    public boolean isKioskHistoryClear() {
        return getBooleanSetting("kioskModeHistoryClear", false);
    }

    /**
     * True only when getSecurityMode() resolves to KIOSK.
     */
    public boolean isKioskMode() {
        boolean kioskModeEnabled = false;
        if (getSecurityMode() == SecurityMode.KIOSK) {
            kioskModeEnabled = true;
        }
        return kioskModeEnabled;
    }

    /**
     * Written straight to the settings store. getTouchIconUrls reads it with a sentinel default.
     */
    public void setTouchIconUrls(String urls) {
        settings.putString("touch_icon_urls", urls);
    }

    /**
     * -1 means no saved position. setLastUsedTabPosition stores every negative position as -1.
     */
    public int getLastUsedTabPosition() {
        return prefs.getInt("SaveLastUsedTabPosition", -1);
    }

    public boolean isMultiTabKiosk() {
        return getBooleanSetting(BrowserSettings$Setting.MULTI_TAB_KIOSK.getName(), false);
    }

    public void setUserName(String username) {
        putStringSetting("userName", username);
    }

    public boolean isEncryptCookies() {
        return getBooleanSetting(BrowserSettings$Setting.ENCRYPT_COOKIES.getName(), false);
    }

    public boolean isLimitDocsToApprovedApps() {
        return getBooleanSetting(SdkProfileSettings$Setting.LIMIT_DOCS_TO_OPEN_IN_APPROVED_APPS.getName(), false);
    }

    public boolean isAutoOpenInContent() {
        if (!prefs.contains("BrowserAutoOpenInContent")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("BrowserAutoOpenInContent", false);
    }

    public boolean shouldDeleteCookies() {
        return settings.getBoolean("deleteCookies", false);
    }

    /**
     * Clears the in-memory callback and cached site set, then passes null to the settings store's
     * clearCache through setSitesSet.
     */
    public void reset() {
        if (callback != null) {
            callback.clear();
        }
        if (cachedSites != null) {
            cachedSites.clear();
        }
        setSitesSet(null);
    }

    /**
     * Entries are neither trimmed nor filtered. An unset value gives a set holding a single "",
     * because "".split(",") returns one empty element.
     */
    public Set getAllowedIpAddresses() {
        String strIP = getStringSetting(BrowserSettings$Setting.ALLOWED_IP_ADDRESSES.getName(), "");
        String[] rangeArr = strIP.split(",");
        Set<String> range = new HashSet<>();

        Collections.addAll(range, rangeArr);
        return range;
    }

    public boolean isPrintInKioskAllowed() {
        if (!prefs.contains("BrowserAllowPrintInKiosk")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("BrowserAllowPrintInKiosk", false);
    }

    public boolean shouldShowFullscreenTutorial() {
        return prefs.getBoolean("ShowFullscreenTutorial", true);
    }

    /**
     * The WebView work is posted to the main looper, where WebView calls must run, so it happens
     * after this method returns. WebStorage and site preferences are cleared at once on the
     * calling thread. Only the current tab's WebView is cleared.
     */
    public void clearWebCaches() {
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewTab tabView = (FullscreenTabListener) CurrentTabProvider.INSTANCE.getCurrentTab();

            if (tabView != null) {
                if (tabView.getAndroidWebView() != null) {
                    WebView wView = tabView.getAndroidWebView();
                    wView.clearCache(true);
                    wView.clearSslPreferences();
                    wView.clearHistory();
                    wView.clearFormData();
                }
            }
        });
        WebStorage.getInstance().deleteAllData();
        SitePreferenceStore.getInstance().clearAll();
    }

    /**
     * The default is null rather than "", so an unset key parses to the immutable empty set.
     */
    public Set getListedSites() {
        String sitesStr = getStringSetting("listedSites", null);
        Set siteSet = parseSet(sitesStr);

        return siteSet;
    }

    /**
     * Printing is allowed whenever data loss prevention is off. Otherwise it follows
     * ENABLE_PRINTING, which defaults to false.
     */
    public boolean isPrintingEnabled() {
        if (!isDataLossPreventionEnabled()) {
            return true;
        }
        return getBooleanSetting(SdkProfileSettings$Setting.ENABLE_PRINTING.getName(), false);
    }


    /**
     * WebStorage is cleared first in every case. If the "Local Storage" folder exists under the
     * app data directory, each direct child is deleted through FileOperations and then the folder
     * itself.
     */
    public void clearLocalStorage() {
        WebStorage.getInstance().deleteAllData();
        File localStorageLocation = new File(
                AppState.getInstance().getContext().getCacheDir().getParent()
                        + "/app_webview/Local Storage");
        FileOperations ops = FileOperationsFactory.create();
        if (!localStorageLocation.exists())
            return;

        for (File file : localStorageLocation.listFiles()) {
            Logger2.logVerbose(TAG, "Deleting the files");
            ops.delete(file.getPath());
        }
        ops.delete(localStorageLocation.getPath());
    }

    public boolean isScreenshotEnabled() {
        return getBooleanSetting(SdkProfileSettings$Setting.ENABLE_SCREENSHOT.getName(), false);
    }

    /**
     * Forwards the set to the settings store's clearCache. reset() calls it with null.
     */
    public void setSitesSet(Set sitesSet) {
        settings.clearCache(sitesSet);
    }

    public long getNotificationPromptLastShown() {
        return prefs.getLong("notification_prompt_last_shown_date", 0l);
    }

    public boolean isSyncBookmarks() {
        return getBooleanSetting(BrowserSettings$Setting.SYNC_USER_BOOKMARKS.getName(), false);
    }

    /**
     * A null or empty string returns the immutable Collections.EMPTY_SET, which callers must not
     * modify. Otherwise order is kept and duplicates collapse. Interior empty entries survive, so
     * "a,,b" gives {"a","","b"}.
     */
    public Set parseSet(String sitesStr) {
        if (sitesStr == null || sitesStr.length() == 0) {
            return Collections.EMPTY_SET;
        }
        String[] urls = sitesStr.split(",");
        Set<String> siteSet = new LinkedHashSet<>();

        Collections.addAll(siteSet, urls);
        return siteSet;
    }

    public int getNotificationPromptCount() {
        return prefs.getInt("notification_prompt_count", 0);
    }

    /**
     * Same result rules as cryptWithMasterKey: "" for empty input and null when no key manager
     * exists.
     */
    public String decryptString(String encryptedString) {
        String decryptedString = null;

        decryptedString = cryptWithMasterKey(encryptedString, MODE_DECRYPT);

        return decryptedString;
    }


    /**
     * Values 1 and 2 pick the device-derived pass codes. 0, 3 and any other value fall through to
     * the V0 pass code.
     */
    public String getPassCode() {
        Logger2.logVerbose(TAG, "getPassCode");
        String passCode;
        switch (this.getTempTokenValue()) {
            case 1:
                passCode = this.getV1PassCode();
                break;
            case 2:
                passCode = this.getV2PassCode();
                break;
            case 0:
            default:
                passCode = this.getV0PassCode();
        }
        return passCode;
    }

    public boolean isTunnelEndpointSet() {
        return !TextUtils.isEmpty(getStringSetting(SdkProfileSettings$Setting.TUNNEL_SDK_SETTINGS_ENDPOINT.getName(), ""));
    }

    /**
     * Only values starting with "~~", as written by encryptAndMark, are decrypted after the prefix
     * is stripped. For example, "~~XYZ" becomes decryptString("XYZ"). Anything else is returned
     * unchanged, and null or empty input returns "".
     */
    public String decodeIfEncrypted(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        //if we don't see the tildies, it probably was never encoded
        String rv = data;

        //if we do see the tildies, then we need to decrypt it
        if (data.startsWith("~~")) {
            String decoded = data.substring(2);
            rv = decryptString(decoded);
        }
        return rv;
    }

    /**
     * Reverses setPassword. An unset password reads as "".
     */
    public String getPassword() {
        return decryptString(getStringSetting("password", ""));
    }

    /**
     * Checks whether the domain of the url is held in the bookmark store.
     *
     * @param url
     * @return
     */
    public boolean isUrlAllowed(String url) {
        String domain = UrlUtils.lowerCaseDomain(url);
        return BookmarkStore.getSharedInstance().containsBookmark(domain);
    }

    /**
     * Does nothing and returns false unless the main Cookies file exists under the app data
     * directory's app_webview folder. It then tries all three deletions and returns true if any
     * single one succeeded, so a missing journal or aux file does not cause a false result.
     */
    public boolean deleteCookieDb(Context context) {
        File oldCookies = new File(context.getCacheDir().getParent() + "/app_webview/Cookies");
        File oldCookiesAux = new File(context.getCacheDir().getParent() + "/app_webview/Cookies.aux");
        File oldCookiesJournal = new File(context.getCacheDir().getParent() + "/app_webview/Cookies-journal");

        if (!oldCookies.exists()) {
            Logger2.logDebug(TAG, "Cookies db doesn't exist. Fresh install or renrolled.");
            return false;
        }
        try {
            boolean deletedOldCookies = oldCookies.delete();
            boolean deletedOldCookiesAux = oldCookiesAux.delete();
            boolean deletedCookiesJournal = oldCookiesJournal.delete();
            if (deletedOldCookies || deletedOldCookiesAux || deletedCookiesJournal) {
                Logger2.logVerbose(TAG, "Cookies DB deleted(mostly):");
                Logger2.logDebug(TAG, "Aux Cookies DB may be deleted:");
                return true;
            } else {
                Logger2.logVerbose(TAG, "Cookies DB not deleted:");
                return false;
            }
        } catch (Exception e) {
            Logger2.logDebug(TAG, "Exception while deleting Kitkat cookies:" + e.toString());
            return false;
        }
    }

    /**
     * The fallback default is never reached, because the key is checked first. Absent means false.
     */
    public boolean isMetricsAllowedByPolicy() {

        if (!prefs.contains("PolicyAllowMetricsUser")) {
            return false;
        } else {
            return prefs.getBoolean("PolicyAllowMetricsUser", false);
        }
    }

    /**
     * useLegacyIfNeverSet is passed straight to the preference repository, which applies the
     * policies to the stores; every caller in this class passes false.
     */
    public void setPreferenceDefault(boolean useLegacyIfNeverSet) {
        AppState.getInstance().getSettings().getPreferenceRepository().setOverrideEnabled(useLegacyIfNeverSet);
    }

    public boolean isLongPressDisabledInKiosk() {
        if (!prefs.contains("DisableLongPressInKiosk")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("DisableLongPressInKiosk", false);
    }

    public boolean isKioskUrlBarEditable() {
        if (!prefs.contains("EditURLBarInKioskMode")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("EditURLBarInKioskMode", false);
    }

    /**
     * Unlike the other policy getters here, this defaults to true when the key is still absent
     * after setPreferenceDefault.
     */
    public boolean isCrashReportingAllowed() {
        if (!prefs.contains("PolicyAllowCrashReporting")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("PolicyAllowCrashReporting", true);
    }

    /**
     * Each WebViewTab's WebView is captured per iteration and its DOM-storage change is posted to
     * the current activity's UI thread. The log line therefore runs before the change is applied.
     * Any exception, such as a null current activity, stops the loop and is only logged.
     */
    public void enableDomStorage() {
        try {
            if (!isTabManagerNull()) {
                TabManager tabManager = TabManager.getInstance();
                for (int i = 0; i < tabManager.getTabCount(); i++) {
                    if (tabManager.getTab(i) instanceof WebViewTab) {
                        final WebView wView = ((WebViewTab) tabManager.getTab(i)).getAndroidWebView();
                        LanriLorBrowserApp.getInstance().getCurrentActivity().runOnUiThread(
                                () -> wView.getSettings().setDomStorageEnabled(true));
                        Logger2.logVerbose(TAG, "Setting webview setDomStorageEnabled true");
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(TAG, "Exception while enabling setDomStorageEnabled:" + e.toString(), e);
        }
    }

    /**
     * 0 maps to DISALLOW and 1 to ALLOW. Any other stored int, or a missing key, gives
     * NOT_DEFINED.
     */
    public AWPrivacyPolicyAllowMetrics getFeatureAnalyticsPolicy() {
        AWPrivacyPolicyAllowMetrics metricsPolicy = AWPrivacyPolicyAllowMetrics.NOT_DEFINED;
        if (prefs.contains("PolicyAllowFeatureAnalytics")) {
            int policyValue = prefs.getInt("PolicyAllowFeatureAnalytics", 1);
            if (policyValue == 0) {
                metricsPolicy = AWPrivacyPolicyAllowMetrics.DISALLOW;
            } else if (policyValue == 1) {
                metricsPolicy = AWPrivacyPolicyAllowMetrics.ALLOW;
            }
        }
        return metricsPolicy;
    }

    public String encryptString(String plain) {
        String encryptedString = null;
        encryptedString = cryptWithMasterKey(plain, MODE_ENCRYPT);
        return encryptedString;
    }

    public boolean isPrintingAllowedNow() {
        return prefs.getBoolean("PrintingAllowedNow", false);
    }

    /**
     * Empty input returns "" without the marker, and a null ciphertext returns null. Only real
     * ciphertext gets the "~~" prefix that decodeIfEncrypted checks for.
     */
    public String encryptAndMark(String unencodedString) {
        if (TextUtils.isEmpty(unencodedString)) {
            return "";
        }
        String encryptedString = encryptString(unencodedString);
        if (encryptedString == null) {
            return null;
        }
        return ("~~" + encryptedString);
    }

    public boolean isRatingPromptDisabled() {
        if (!prefs.contains("RatingPromptDisable")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("RatingPromptDisable", false);
    }

    /**
     * Returns true unless the console version is at least 8.3, in which case the stored setting
     * decides and defaults to true. An unparseable stored version already becomes 6.5 in
     * getConsoleVersion, so it also yields true.
     */
    public boolean isUntrustWebsiteAllowed() {
        boolean allowUntrustWebsiteDefault = true;
        try {
            if (getConsoleVersion().isGreaterThanOrEqualTo(new ConsoleVersion("8.3"))) {
                allowUntrustWebsiteDefault = getBooleanSetting(
                        BrowserSettings$Setting.ALLOW_UNTRUST_WEBSITE.getName(), true);
            }
        } catch (Exception e) {
            // ignore condition
        }
        return allowUntrustWebsiteDefault;
    }

    /**
     * Skips the typed helpers and reads the settings store with "" as the default.
     */
    public String getRawString(String name) {
        return settings.getString(name, "");
    }

    /**
     * Any negative position is normalized to -1, the "none" value that getLastUsedTabPosition
     * returns.
     */
    public void setLastUsedTabPosition(Integer position) {
        prefs.edit().putInt("SaveLastUsedTabPosition", position > -1 ? position : -1).apply();
    }

    /**
     * Defaults to 3 when no tunnel mode was stored.
     */
    public int getAppTunnelMode() {
        return getIntSetting(SdkProfileSettings$Setting.APP_TUNNEL_MODE.getName(), 3);
    }

    public boolean isRequestDesktopSite() {
        return getBooleanSetting("RequestDesktopSiteToggle", false);
    }

    public void setReady(boolean b) {
        this.ready = b;
    }

    public String getApprovedApps() {
        return getStringSetting(SdkProfileSettings$Setting.APPROVED_APPS.getName(), "");
    }

    public String getRestrictedHomeUrl() {
        String restrictedHomeUrl = getStringSetting(BrowserSettings$Setting.RESTRICTED_HOME_PAGE_URL
                .getName(), "").trim();
        // Same formatting as getKioskHomeUrl, but the result is compared without a second trim.
        restrictedHomeUrl = BrowserSDKUrlUtility.INSTANCE.formatUrl(restrictedHomeUrl);
        if (restrictedHomeUrl.equalsIgnoreCase("https://")) {
            restrictedHomeUrl = "about:blank";
        }
        return restrictedHomeUrl;
    }

    public void setBookmarkSortOrder(int sortOrder) {
        prefs.edit().putInt("bookmark_sort_order", sortOrder).apply();
    }

    public int getBookmarkSortOrder() {
        // Defaults to the ordinal of ASCENDING_ORDER, so stored ints are expected to be
        // BookmarkSortOrder ordinals.
        return prefs.getInt("bookmark_sort_order", BookmarkSortOrder.ASCENDING_ORDER.ordinal());
    }

    public boolean isReturnHomeAfterInactivity() {
        return getBooleanSetting(BrowserSettings$Setting.RETURN_HOME_AFTER_INACTIVITY.getName(), false);
    }

    /**
     * getSettingsLastChangedTime defaults to the current time, so an untouched value reads as
     * "now".
     */
    public void touchSettingsTime() {
        putLongSetting("browserSettingsLastChangedTime", System.currentTimeMillis());
    }

    /**
     * Returns an empty array for an unset value. Titles are split on "@!~", and the trailing empty
     * piece is dropped.
     */
    public String[] getSavedTabTitles() {
        String titles = getStringSetting("saved_tab_titles", "");
        if(!titles.isEmpty()) {
            return titles.split("@!~");
        }
        return new String[0];
    }

    /**
     * Writes the IA cache in settings first: the password encrypted and the username plain. The
     * download auth store then receives url, username and password. The IA auth cache store
     * receives the url and the username.
     */
    public void saveCredentials(String username, String password, String url) {
        this.cachePasswordForIA(password);
        this.cacheUsernameForIA(username);
        DownloadAuthCacheStore.getInstance().saveCredentials(url, username, password);
        IAAuthCacheStore.getInstance().savePassword(url, username);
    }

    public long getSettingsLastChangedTime() {
        return getLongSetting("browserSettingsLastChangedTime", System.currentTimeMillis());
    }

    /**
     * Mirrors getSavedTabTitles for the saved_tabs key.
     */
    public String[] getSavedTabs() {
        String tabs = getStringSetting("saved_tabs", "");
        if(!tabs.isEmpty()) {
            return tabs.split("@!~");
        }
        return new String[0];
    }

    /**
     * Stores the password encrypted and the username plain. No url is recorded, so only one PAC
     * proxy pair is kept.
     */
    public void saveSiteCredentials(String username, String password) {
        this.cachePasswordForPACProxy(password);
        this.cacheUsernameForPACProxy(username);
    }

    public boolean isWebsiteLoggingEnabled() {
        if (!prefs.contains("BrowserWebsiteLogging")) {
            setPreferenceDefault(false);
        }
        return prefs.getBoolean("BrowserWebsiteLogging", false);
    }

    /**
     * Defaults to 10 attempts when the key is absent after setPreferenceDefault.
     */
    public int getScepMaxRetryAttempts() {
        if (!prefs.contains("ScepPendingMaxRetryAttempts")) {
            setPreferenceDefault(false);
        }
        return prefs.getInt("ScepPendingMaxRetryAttempts", 10);
    }

    public String getCachedPasswordForIA() {
        return decryptString(getStringSetting("cachedPasswordForIA", ""));
    }

    /**
     * Defaults to 5 when the key is absent after setPreferenceDefault.
     */
    public int getScepRetryTimeout() {
        if (!prefs.contains("ScepPendingRetryTimeout")) {
            setPreferenceDefault(false);
        }
        return prefs.getInt("ScepPendingRetryTimeout", 5);
    }

    public String getCachedUsernameForIA() {
        return getStringSetting("cachedUsernameForIA", "");
    }

    public Set getCachedSites() {
        return cachedSites;
    }

    /**
     * Null or empty hosts return "". The lookup tries the host itself, then its SHA-1 hex digest
     * as the key, and returns "" when neither is stored.
     */
    public String lookupCachedValue(String host) {
        String cachedValue = "";

        if (host == null || "".equals(host)) {
            return cachedValue;
        }

        cachedValue = IAAuthCacheStore.getInstance().getPassword(host);
        if (cachedValue == null) {
            String dKey = Sha1Util.sha1Hex(host);
            cachedValue = IAAuthCacheStore.getInstance().getPassword(dKey);
        }

        if (cachedValue == null) {
            cachedValue = "";
        }

        return cachedValue;
    }

    public boolean isProxyAutoConfig() {
        return getBooleanSetting(SdkProfileSettings$Setting.PROXY_AUTO_CONFIG.getName(), false);
    }

    public String getCertificateIssuer() {
        return getStringSetting(SdkProfileSettings$Setting.CERTIFICATE_ISSUER.getName(), "");
    }

    /**
     * Stored encrypted in settings. An unset value reads as "" because empty input short-circuits
     * decryption.
     */
    public String getProxyPassword() {
        return decryptString(getStringSetting(SdkProfileSettings$Setting.PROXY_PASSWORD.getName(), ""));
    }

    public void setClearedWebData(boolean flag) {
        prefs.edit().putBoolean("ClearedWebData", flag).apply();
    }
}
