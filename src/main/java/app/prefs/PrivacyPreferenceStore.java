package app.prefs;

import app.browser.settings.DataPolicySetting;
import app.browser.settings.Setting;
import app.sdksettings.SdkSettingsRepository;

/** The data-loss-prevention and passcode policy settings, each read from its section of the SDK settings; they can't be set here. */
public final class PrivacyPreferenceStore extends PreferenceStore {

    private final SdkSettingsRepository policyManager;

    public PrivacyPreferenceStore(SdkSettingsRepository policyManager) {
        this.policyManager = policyManager;
    }

    @Override
    public Object get(Setting setting) {
        return parse(policyManager.getSettings().getString(((DataPolicySetting) setting).getGroup(), setting.getKey()), setting);
    }

    @Override
    public void put(Setting setting, Object value) {
    }
}
