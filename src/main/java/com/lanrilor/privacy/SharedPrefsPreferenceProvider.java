/*
 * Implements PreferenceProvider over one SharedPreferences instance. getString reads the value
 * directly. putString writes one key per edit and applies it, updating memory at once and
 * persisting in the background. Passing a null value to SharedPreferences.putString removes the
 * key.
 */
package com.lanrilor.privacy;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefsPreferenceProvider implements PreferenceProvider {

    public SharedPrefsPreferenceProvider(SharedPreferences sharedPref) {
        Intrinsics.checkNotNullParameter(sharedPref, "sharedPref");
        this.sharedPref = sharedPref;
    }

    private final SharedPreferences sharedPref;
    
    @Override
    public void putString(String prefKey, String value) {
        Intrinsics.checkNotNullParameter(prefKey, "prefKey");
        Editor edit = sharedPref.edit();

        if (edit != null) {
            Editor putString = edit.putString(prefKey, value);
            if (putString != null) {
                putString.apply();
            }
        }
    }

    @Override
    public String getString(String prefKey, String defaultValue) {
        Intrinsics.checkNotNullParameter(prefKey, "prefKey");
        return sharedPref.getString(prefKey,defaultValue);
    }


}
