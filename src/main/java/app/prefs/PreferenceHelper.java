/*
 * Derives whether tracking is allowed from two boolean settings: it is allowed when data loss
 * prevention is off, and otherwise follows the printing setting.
 */
package app.prefs;

import app.browser.settings.DataPolicySetting;
import app.preferences.PreferenceRepository;

public abstract class PreferenceHelper {
    public static final boolean isTrackingAllowed(PreferenceRepository preferenceRepository) {
        // Unboxing requires the repository to return a non-null Boolean for this setting.
        boolean dataLossPreventionEnabled = ((Boolean) preferenceRepository.getValue(DataPolicySetting.DataLossPreventionSetting.INSTANCE)).booleanValue();
        if (!dataLossPreventionEnabled) {
            return true;
        }
        return ((Boolean) preferenceRepository.getValue(DataPolicySetting.PrintingSetting.INSTANCE)).booleanValue();
    }
}
