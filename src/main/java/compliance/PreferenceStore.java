/*
 * Read access to string values stored in Android SharedPreferences, plus a readiness check.
 */
package compliance;

import android.content.SharedPreferences;

public interface PreferenceStore {
    SharedPreferences getPreferences();
    String getStoredString(String key);
    String getStringValue(String key);
    boolean isStorageReady();
    boolean hasKey(String key);
}
