/*
 * Reads and writes Setting values, clears stored values, and toggles an override state with an
 * on-demand refresh.
 */
package app.preferences;

import app.browser.settings.Setting;

public interface PreferenceRepository {

   void setOverrideEnabled(boolean enabled);

   void setValue(Setting setting, Object value);

   Object getValue(Setting setting);

   void reset();

   boolean refreshIfNeeded();
}
