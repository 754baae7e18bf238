package app.settings2;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import tp.m_2;

/**
 * The Boolean Preference
 */

public final class BooleanPreference implements pp.d_2, zr.a_2 {

    private final SharedPreferences preferences;
    private final boolean defaultValue;
    private final String key;


    public BooleanPreference(String name, boolean defaultValue, SharedPreferences preference) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(preference, "preference");
        this.key = name;
        this.defaultValue = defaultValue;
        this.preferences = preference;
    }

    @Override
    public void b(Object thisRef, m_2 property, Object value) {
        storeValue(thisRef, property, (Boolean) value);
    }

    @Override
    public Boolean a(Object thisRef, m_2 property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return preferences.getBoolean(key, defaultValue);
    }


    public void storeValue(Object thisRef, m_2 property, boolean value) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (defaultValue == value) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public yr.a_2 getKoin() {
        return zr.a_2.a_3.a(this);
    }
}
