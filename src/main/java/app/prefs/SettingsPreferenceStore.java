package app.prefs;

import app.browser.settings.BrowserSetting2;
import app.browser.settings.Setting;
import app.sdksettings.SdkSettingsRepository;

/** The app configuration's browser settings, each read from its group of the console's policy; they can't be set here. */
public final class SettingsPreferenceStore extends PreferenceStore {

    private final SdkSettingsRepository policyManager;

    public SettingsPreferenceStore(SdkSettingsRepository policyManager) {
        this.policyManager = policyManager;
    }

    @Override
    public Object get(Setting setting) {
        return parse(policyManager.getConfigPolicy().getString(((BrowserSetting2) setting).getGroup(), setting.getKey()), setting);
    }

    @Override
    public void put(Setting setting, Object value) {
    }
}
