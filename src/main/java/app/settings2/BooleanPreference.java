/*
 * Kotlin property delegate that reads and writes one boolean under a fixed SharedPreferences key.
 * Reads fall back to the default when the key is absent. Writing a value equal to the default
 * removes the key instead of storing it, so an absent key and a stored default behave the same.
 */
package app.settings2;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * The Boolean Preference
 */

public final class BooleanPreference implements ReadWriteProperty<Object, Boolean>, KoinComponent {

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
    public void setValue(Object thisRef, KProperty property, Boolean value) {
        // A null Boolean fails with NullPointerException when it is unboxed into storeValue's
        // primitive parameter.
        storeValue(thisRef, property, value);
    }

    @Override
    public Boolean getValue(Object thisRef, KProperty property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return preferences.getBoolean(key, defaultValue);
    }


    public void storeValue(Object thisRef, KProperty property, boolean value) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (defaultValue == value) {
            // apply writes asynchronously; removing the key makes later reads return the default.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public Koin getKoin() {
        // Uses the default Koin instance supplied by KoinComponent.
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
