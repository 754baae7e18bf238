package app.settings2;

import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * Composite Editor
 */
public class CompositeEditor implements Editor {
    Editor primaryEditor;
    Editor secondaryEditor;
    Set secondaryKeys;

    public CompositeEditor(Editor primaryEditor, Editor secondaryEditor, Set secondaryKeys) {
        this.primaryEditor = primaryEditor;
        this.secondaryEditor = secondaryEditor;
        this.secondaryKeys = secondaryKeys;
    }

    Editor selectEditor(String key) {
        if (secondaryKeys.contains(key)) {
            return secondaryEditor;
        }

        return primaryEditor;
    }

    public void apply() {
        primaryEditor.apply();
        secondaryEditor.apply();
    }

    public Editor clear() {
        primaryEditor.clear();
        secondaryEditor.clear();
        return this;
    }

    public boolean commit() {
        boolean secondary = secondaryEditor.commit();
        boolean primary = primaryEditor.commit();
        return (secondary && primary);
    }

    public Editor putBoolean(String key, boolean value) {
        return selectEditor(key).putBoolean(key, value);
    }

    public Editor putFloat(String key, float value) {
        return selectEditor(key).putFloat(key, value);
    }

    public Editor putInt(String key, int value) {
        return selectEditor(key).putInt(key, value);
    }

    public Editor putLong(String key, long value) {
        return selectEditor(key).putLong(key, value);
    }

    public Editor putString(String key, String value) {
        return selectEditor(key).putString(key, value);
    }

    public Editor putStringSet(String key, Set values) {
        return selectEditor(key).putStringSet(key, values);
    }

    public Editor remove(String key) {
        return selectEditor(key).remove(key);
    }
}
