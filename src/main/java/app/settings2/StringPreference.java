/*
 * Kotlin property delegate that reads and writes one string under a fixed SharedPreferences key,
 * with a default that may be null. Writing a value equal to the default removes the key instead of
 * storing it.
 */
package app.settings2;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * The String Preference
 */
public final class StringPreference implements ReadWriteProperty, KoinComponent {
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
    public void setValue(Object thisRef, KProperty property, Object value) {
        // A value that is not a String throws ClassCastException here.
        storeValue(thisRef, property, (String) value);
    }

    @Override
    public String getValue(Object thisRef, KProperty property) {
        Intrinsics.checkNotNullParameter(property, "property");
        // Returns the default, possibly null, when the key is absent.
        return preferences.getString(key, defaultValue);
    }

    public void storeValue(Object thisRef, KProperty property, String value) {
        Intrinsics.checkNotNullParameter(property, "property");
        SharedPreferences.Editor editor;
        // areEqual handles null, so writing null while the default is null removes the key.
        if (Intrinsics.areEqual(defaultValue, value)) {
            editor = preferences.edit().remove(key);
        } else {
            editor = preferences.edit().putString(key, value);
        }
        editor.apply();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
