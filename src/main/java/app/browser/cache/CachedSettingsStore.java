/*
 * Reads and writes settings by key, keeping each value's string form in an in-memory map. Keys
 * named by a BrowserSettings$Setting or SdkProfileSettings$Setting come from the app or SDK
 * configuration and are read-only. Any other key is read from and written to the provider table at
 * SharedPrefContract.CONTENT_URI. Each typed getter goes through readValue and, on a miss, caches
 * the default it returns. Writes update the cache only for keys that already have an entry, and
 * clearCache drops some or all entries so the next read goes back to the source.
 */
package app.browser.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.browser.settings.BrowserSettings$Setting;
import com.lanrilor.browser.settings.SdkProfileSettings$Setting;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.history2.UrlRegexRow;
import app.state.AppState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CachedSettingsStore implements SettingsStore {

    private static final String TAG = LogTagBuilder.tagFor("SharedPrefDBAccessLayer");
    /**
     * SDK configuration, fetched from SDKContextHolder on the first getSdkConfig call and reused
     * after that.
     */
    private ExtendedConfiguration mExtendedConfiguration;
    /**
     * App configuration, fetched from SDKContextHolder on the first getAppConfig call and reused
     * after that.
     */
    private ExtendedConfiguration mConfiguration;

    /**
     * Maps a key to its value as a string. It holds hits from the configurations or the provider,
     * plus defaults that the getters stored on a miss. Entries stay until clearCache removes them
     * or writeValue overwrites them.
     */
    private HashMap<String, String> cache = new HashMap<>();

    /**
     * Names of all BrowserSettings$Setting values, filled once by the constructor. These keys are
     * served from the app configuration and are refused by writeValue.
     */
    private HashSet<String> appKeys = new HashSet<String>();
    /**
     * Names of all SdkProfileSettings$Setting values, filled once by the constructor. These keys
     * are served from the SDK configuration and are refused by writeValue.
     */
    private HashSet<String> sdkKeys = new HashSet<String>();

    public CachedSettingsStore() {
        loadSettingKeys();
    }


    private ExtendedConfiguration getAppConfig() {
        if (mConfiguration == null)
            mConfiguration = SDKContextHolder.getInstance().getConfiguration();
        return mConfiguration;
    }

    private ExtendedConfiguration getSdkConfig() {
        if (mExtendedConfiguration == null)
            mExtendedConfiguration = SDKContextHolder.getInstance().getSdkConfiguration();
        return mExtendedConfiguration;
    }


    // valueType: 0 = string, 1 = int, 2 = boolean, 3 = long
    private String readValue(final String key, final int valueType) {
        // Lookups go in order: cache, app configuration, SDK configuration, then the provider
        // table. Only hits are cached here, and a null return leaves caching to the calling
        // getter.
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        String value;
        if (appKeys.contains(key)) {

            // A configuration key must have exactly two dot-separated parts, a group and a name.
            // For example, "Foo.Bar" becomes getInt("Foo", "Bar"), while "a.b.c" splits into three
            // parts and yields null.
            String[] idArray = key.split("\\.");
            if (idArray.length != 2) {
                Logger2.logError(TAG, "Not characteristic for key and so returning default value ");
                return null;
            }
            // Only types 1 and 3 get numeric lookups. Both the boolean type (2) and the string
            // type (0) fall through to getStringValue.
            if (valueType == 1) {
                int param = getAppConfig().getInt(idArray[0], idArray[1]);
                // A negative int counts as absent, but 0 is a real value and gets cached.
                if (param < 0) {
                    return null;
                }
                value = String.valueOf(param);
            }
            else if (valueType == 3) {
                long param = getAppConfig().getLong(idArray[0], idArray[1]);
                // For longs the test is stricter: 0 and any negative value count as absent.
                if (param <= 0) {
                    return null;
                }
                value = String.valueOf(param);
            }
            else {
                String param = getAppConfig().getStringValue(idArray[0], idArray[1]);
                // A null or empty string from the configuration counts as absent.
                if (TextUtils.isEmpty(param)) {
                    return null;
                }
                value = String.valueOf(param);
            }
            cache.put(key, value);
            Logger2.logDebug(TAG, "getValue:BrowserSetting:");
            return value;

        } else if (sdkKeys.contains(key)) {

            String[] idArray = key.split("\\.");
            if (idArray.length != 2) {
                Logger2.logError(TAG, "Not characteristic for key and so returning default value ");
                return null;
            }
            if (valueType == 1) {
                int param = getSdkConfig().getInt(idArray[0], idArray[1]);
                if (param < 0) {
                    return null;
                }
                value = String.valueOf(param);
            }
            else if (valueType == 3) {
                long param = getSdkConfig().getLong(idArray[0], idArray[1]);
                if (param <= 0) {
                    return null;
                }
                value = String.valueOf(param);
            }
            else {
                String param = getSdkConfig().getStringValue(idArray[0], idArray[1]);
                if (TextUtils.isEmpty(param)) {
                    return null;
                }
                value = String.valueOf(param);
            }
            cache.put(key, value);
            Logger2.logDebug(TAG, "getValue:BrowserSetting:");
            return value;

        }
        // Every other key is looked up as a row whose key column equals this key.
        String selection = "key =? ";
        String[] selectionArgs = {key};
        AppState state = AppState.getInstance();
        Cursor cursor = state.getContext().getContentResolver().query(SharedPrefContract.CONTENT_URI, null,
                selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // Only exactly one matching row gives a value. Zero or several rows return null.
            if (cursor.getCount() == 1) {
                // The row is read through UrlRegexRow.fromCursor, and its getRegex result is taken
                // as the stored value.
                final UrlRegexRow dbRow = UrlRegexRow.fromCursor(cursor);
                cursor.close();
                value = dbRow.getRegex();
                // The literal text "null" is treated as no value and is not cached.
                if (value != null && !"null".equals(value)) {
                    cache.put(key, value);
                    return value;
                }
            } else {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns false for configuration-backed keys without touching the provider. Otherwise it
     * inserts a key/value row, turning the value into text by concatenation, so true becomes
     * "true" and 42 becomes "42".
     */
    private boolean writeValue(String key, Object value) {
        if (appKeys.contains(key)) {
            Logger2.logDebug(TAG, "Cannot modify app configuration:");
            return false;
        }
        if (sdkKeys.contains(key)) {
            Logger2.logDebug(TAG, "Cannot modify sdk configuration:");
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        // A null value or the text "null" is stored as an empty string, which readValue later
        // returns as "".
        if (value == null || "null".equals(value))
            value = "";
        contentValues.put("value", "" + value);
        AppState state = AppState.getInstance();
        Uri uri = state.getContext().getContentResolver().insert(SharedPrefContract.CONTENT_URI, contentValues);
        // A null Uri from insert means the write failed: the method returns false and the cache is
        // left as it was.
        if (null != uri) {
            // The cache is refreshed only if the key already has an entry; otherwise the next read
            // fetches the new row from the provider.
            if (cache.containsKey(key)) {
                cache.put(key, String.valueOf(value));
            }
            return true;
        } else {
            return false;
        }
    }

    private void loadSettingKeys() {
        BrowserSettings$Setting[] settings = BrowserSettings$Setting.values();
        for (BrowserSettings$Setting setting : settings) {
            appKeys.add(setting.getName());
        }
        SdkProfileSettings$Setting[] mSdkSettings = SdkProfileSettings$Setting.values();
        for (SdkProfileSettings$Setting setting : mSdkSettings) {
            sdkKeys.add(setting.getName());
        }
    }

    @Override
    public void clearCache(Set<String> keys) {
        Logger2.logInfo(TAG, "clearing DBCache");
        // A null or empty set clears the whole cache. Otherwise only the listed keys are dropped,
        // and each is re-read from its source on the next get.
        if (null == keys || keys.isEmpty()) {
            cache.clear();
        } else {
            for (final String key : keys) {
                Logger2.logInfo(TAG, "Removing: from the DBCache");
                cache.remove(key);
                Logger2.logDebug(TAG, "Removed:");
            }
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = readValue(key, 2);
        if (value == null) {
            // On a miss the default is cached as text. For example, getBoolean("k", true) with no
            // row caches "true", later calls return it without a query, and putBoolean("k", false)
            // then replaces it with "false".
            cache.put(key, String.valueOf(defaultValue));
            return defaultValue;
        } else
            return DBUtility.parseBoolean(value, defaultValue);
    }


    @Override
    public int getInt(String key, int defaultValue) {
        String value = readValue(key, 1);
        if (value == null) {
            // As in getBoolean, a miss caches the default's text so later reads skip the lookup.
            cache.put(key, String.valueOf(defaultValue));
            return defaultValue;
        } else
            return DBUtility.parseInt(value, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String value = readValue(key, 3);
        if (value == null) {
            // A stored long of 0 or less is not a miss here, but a configuration long of 0 or less
            // is, so such keys fall back to the default.
            cache.put(key, String.valueOf(defaultValue));
            return defaultValue;
        } else
            return DBUtility.parseLong(value, defaultValue);
    }


    @Override
    public String getString(String key, String defaultValue) {
        String value = readValue(key, 0);
        if (value == null) {
            // The default itself is cached on a miss, exactly as passed.
            cache.put(key, defaultValue);
            return defaultValue;
        } else
            return value;
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        // The put methods all delegate to writeValue. They return false for configuration keys or
        // a failed insert.
        return writeValue(key, value);
    }

    @Override
    public boolean putInt(String key, int value) {
        return writeValue(key, value);
    }

    @Override
    public boolean putLong(String key, long value) {
        return writeValue(key, value);
    }

    @Override
    public boolean putString(String key, String value) {
        return writeValue(key, value);
    }
}
