/*
 * Stores settings in the SharedPreferences that DbSharedPreferences returns for the given context,
 * fetched once at construction. get and put delegate to the base class's readValue and writeValue
 * over that instance.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.browser.settings.Setting;
import app.nordelia.DbSharedPreferences;

public final class ContextPreferenceStore extends PreferenceStore {

    private final SharedPreferences prefs;

    public ContextPreferenceStore(Context context) {
        this.prefs = (SharedPreferences) DbSharedPreferences.Companion.getInstance(context);
    }

    @Override
    public Object get(Setting setting) {
        return readValue(this.prefs, setting);
    }

    @Override
    public void put(Setting setting, Object value) {
        writeValue(this.prefs, setting, value);
    }

    public void clearAll() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.clear();
        // apply clears the in-memory values at once and writes to disk asynchronously, so reads
        // right after this already see no entries.
        editor.apply();
    }
}
