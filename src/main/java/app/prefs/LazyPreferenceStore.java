/*
 * Stores settings in the app's default SharedPreferences, fetched on first use rather than at
 * construction. get, put and clearAll all go through prefs(), which triggers the fetch on first
 * call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.browser.settings.Setting;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyPreferenceStore extends PreferenceStore {

    private final Lazy prefsLazy;

    public LazyPreferenceStore(final Context context) {
        // The lambda captures the context until the first access resolves the preferences.
        this.prefsLazy = LazyKt.lazy(() -> createPrefs(context));
    }

    private final SharedPreferences prefs() {
        // Every access after the first returns the same cached SharedPreferences instance.
        return (SharedPreferences) this.prefsLazy.getValue();
    }

    private static final SharedPreferences createPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public Object get(Setting setting) {
        return readValue(prefs(), setting);
    }

    @Override
    public void put(Setting setting, Object value) {
        writeValue(prefs(), setting, value);
    }

    public void clearAll() {
        SharedPreferences.Editor editor = prefs().edit();
        editor.clear();
        // apply clears the in-memory values immediately and writes to disk asynchronously.
        editor.apply();
    }
}
