/*
 * SharedPreferences editor that routes each keyed edit to one of two editors: keys in
 * secondaryKeys go to the secondary editor and all others to the primary. clear, apply and commit
 * act on both editors. Every mutator returns this, so calls can be chained.
 */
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

    /**
     * Routing depends only on set membership, so the same key always reaches the same editor.
     */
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
        // Clears both editors regardless of which keys each one holds.
        primaryEditor.clear();
        secondaryEditor.clear();
        return this;
    }

    public boolean commit() {
        // Both commits run before their results are combined, so a failure in the secondary does
        // not skip the primary. The result is true only if both succeed.
        boolean secondary = secondaryEditor.commit();
        boolean primary = primaryEditor.commit();
        return (secondary && primary);
    }

    public Editor putBoolean(String key, boolean value) {
        selectEditor(key).putBoolean(key, value);
        return this;
    }

    public Editor putFloat(String key, float value) {
        selectEditor(key).putFloat(key, value);
        return this;
    }

    public Editor putInt(String key, int value) {
        selectEditor(key).putInt(key, value);
        return this;
    }

    public Editor putLong(String key, long value) {
        selectEditor(key).putLong(key, value);
        return this;
    }

    public Editor putString(String key, String value) {
        selectEditor(key).putString(key, value);
        return this;
    }

    public Editor putStringSet(String key, Set values) {
        selectEditor(key).putStringSet(key, values);
        return this;
    }

    /**
     * Removal is routed like the puts, so a key is removed only from its own editor.
     */
    public Editor remove(String key) {
        selectEditor(key).remove(key);
        return this;
    }
}
