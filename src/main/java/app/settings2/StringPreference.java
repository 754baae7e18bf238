package app.settings2;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import tp.m_2;

/**
 * The String Preference
 */
public final class StringPreference implements pp.d_2, zr.a_2 {
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPreference(String name, String defaultValue, SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(sharedPreferences, "preference");
        this.key = name;
        this.defaultValue = defaultValue;
        this.preferences = sharedPreferences;
    }

    @Override
    public void b(Object thisRef, m_2 property, Object value) {
        storeValue(thisRef, property, (String) value);
    }

    @Override
    public String a(Object thisRef, m_2 property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return preferences.getString(key, defaultValue);
    }

    public void storeValue(Object thisRef, m_2 property, String value) {
        Intrinsics.checkNotNullParameter(property, "property");
        SharedPreferences.Editor editor;
        if (Intrinsics.areEqual(defaultValue, value)) {
            editor = preferences.edit().remove(key);
        } else {
            editor = preferences.edit().putString(key, value);
        }
        editor.apply();
    }

    @Override
    public yr.a_2 getKoin() {
        return zr.a_2.a_3.a(this);
    }
}
