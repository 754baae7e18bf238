/*
 * Overwrites string preferences with same-length runs of '0' characters, then reads them back and
 * logs any key whose stored value was not zeroed. All keys are written in one editor batch, and
 * commit() has to finish before the check loop, or the read-back could see the old values.
 */
package app.util;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

public abstract class SecurePreferenceUtils {


    public static void zeroizePreferences(SharedPreferences prefs, List<String> prefsToDelete) {

        SharedPreferences.Editor editor = prefs.edit();
        String value;
        for (String key : prefsToDelete) {
            try {
                // Missing keys read as empty and are left untouched. A non-string value throws
                // ClassCastException, which is logged before the loop moves on to the next key.
                value = prefs.getString(key, "");
                int length = value.length();
                if (length > 0) {
                    char[] zeroizeArray = new char[length];
                    Arrays.fill(zeroizeArray, '0');
                    value = new String(zeroizeArray);
                    editor.putString(key, value);
                }
            } catch (ClassCastException ex) {
                Logger2.warn("SecurePreferencUtil", "key:" + key + "does not store string value", ex);
            }
        }
        //Note: commit() runs synchronously, not apply() which runs asynchronously in background
        editor.commit();
        // Verification re-reads each key after the commit, so a stored "abc" should now read back
        // as "000".
        for (String key : prefsToDelete) {
            try {
                value = prefs.getString(key, "");
                int length = value.length();
                if (length > 0) {
                    char[] zeroizeArray = new char[length];
                    Arrays.fill(zeroizeArray, '0');
                    if (!Arrays.equals(zeroizeArray, value.toCharArray())) {
                        Logger2.info("SecurePreferencUtil", "key: " + key + "is not zeroized properly");
                    }
                }
            } catch (ClassCastException ex) {
                Logger2.warn("SecurePreferencUtil", "key:" + key + "does not store string value", ex);
            }
        }
    }
}
