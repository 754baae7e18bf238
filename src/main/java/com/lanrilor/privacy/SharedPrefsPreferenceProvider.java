package com.lanrilor.privacy;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import mp.o_2;

public final class SharedPrefsPreferenceProvider implements PreferenceProvider {

    public SharedPrefsPreferenceProvider(SharedPreferences sharedPref) {
        o_2.f(sharedPref, "sharedPref");
        this.sharedPref = sharedPref;
    }

    private final SharedPreferences sharedPref;
    
    @Override
    public void putString(String prefKey, String value) {
        o_2.f(prefKey, "prefKey");
        // apply updates memory at once and disk later; a null value removes the key, as
        // SharedPreferences defines.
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
        o_2.f(prefKey, "prefKey");
        // Returns defaultValue when the key is absent.
        return sharedPref.getString(prefKey,defaultValue);
    }


}
