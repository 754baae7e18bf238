/*
 * String key-value storage that PrivacyStore reads and writes through.
 */
package com.lanrilor.privacy;

public interface PreferenceProvider {

    void putString(String prefKey, String value);

    String getString(String prefKey, String defaultValue);

}
