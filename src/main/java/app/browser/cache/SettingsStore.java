package app.browser.cache;

import java.util.Set;

/**
 * The settings store ConfigurationManager reads and writes by key; CachedSettingsStore is the one
 * in use.
 */
public interface SettingsStore {
    void clearCache(Set<String> keys);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    boolean putBoolean(String key, boolean value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);
}
