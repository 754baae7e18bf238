package app.prefs;

import android.content.SharedPreferences;

import app.browser.settings.Setting;

/**
 * Where PreferenceRepositoryImpl keeps one kind of setting: get gives the setting's value in its type,
 * put stores one. The helpers read and write a setting in shared preferences under its key.
 */
public abstract class PreferenceStore {

    public abstract Object get(Setting setting);

    public abstract void put(Setting setting, Object value);

    /** The stored value, or the setting's default when none is stored. */
    protected Object readValue(SharedPreferences prefs, Setting setting) {
        String key = setting.getKey();
        if (!prefs.contains(key)) {
            return setting.getDefaultValue();
        }
        Class<?> type = setting.getType();
        if (type == Boolean.TYPE || type == Boolean.class) {
            return prefs.getBoolean(key, false);
        } else if (type == Integer.TYPE || type == Integer.class) {
            return prefs.getInt(key, 0);
        } else if (type == Long.TYPE || type == Long.class) {
            return prefs.getLong(key, 0L);
        } else if (type == Float.TYPE || type == Float.class) {
            return prefs.getFloat(key, 0f);
        }
        return prefs.getString(key, null);
    }

    protected void writeValue(SharedPreferences prefs, Setting setting, Object value) {
        String key = setting.getKey();
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** A value from the console's settings (text) in the setting's type; its default when there is none. */
    protected static Object parse(String text, Setting setting) {
        if (text == null || text.isEmpty()) {
            return setting.getDefaultValue();
        }
        Class<?> type = setting.getType();
        try {
            if (type == Boolean.TYPE || type == Boolean.class) {
                return Boolean.parseBoolean(text.trim());
            } else if (type == Integer.TYPE || type == Integer.class) {
                return (int) Double.parseDouble(text.trim());
            } else if (type == Long.TYPE || type == Long.class) {
                return (long) Double.parseDouble(text.trim());
            } else if (type == Float.TYPE || type == Float.class) {
                return Float.parseFloat(text.trim());
            }
        } catch (NumberFormatException e) {
            return setting.getDefaultValue();
        }
        return text;
    }
}
