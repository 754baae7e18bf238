package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.browser.settings.Setting;
import app.sdksettings.SdkSettingsRepository;

/**
 * The browser settings: with the override on, a value the console sets among the custom settings
 * wins; otherwise the value stored here (or the default) is used.
 */
public final class GeneralPreferenceStore extends PreferenceStore {

    private final SharedPreferences prefs;
    private final SdkSettingsRepository policyManager;
    private final Map<Setting, Object> values = new HashMap<>();
    private boolean overrideEnabled;
    private String appliedSettings;

    public GeneralPreferenceStore(Context context, SdkSettingsRepository policyManager) {
        this.prefs = context.getSharedPreferences("general_settings", Context.MODE_PRIVATE);
        this.policyManager = policyManager;
    }

    @Override
    public synchronized Object get(Setting setting) {
        Object value = null;
        if (overrideEnabled) {
            Object policy = policyManager.getSettings().getCustomValue(setting.getKey(), null);
            if (policy != null) {
                value = parse(policy.toString(), setting);
            }
        }
        if (value == null) {
            value = readValue(prefs, setting);
        }
        values.put(setting, value);
        return value;
    }

    @Override
    public synchronized void put(Setting setting, Object value) {
        writeValue(prefs, setting, value);
        values.remove(setting);
    }

    /** The values read so far, by setting. */
    public synchronized Map snapshot() {
        return new HashMap<>(values);
    }

    public synchronized void setOverrideEnabled(boolean on) {
        overrideEnabled = on;
        appliedSettings = policyManager.getCustomSettings();
    }

    /** True when the console's custom settings changed since the override was last set. */
    public synchronized boolean isRefreshNeeded() {
        return !Objects.equals(appliedSettings, policyManager.getCustomSettings());
    }

    public synchronized void clear() {
        prefs.edit().clear().apply();
        values.clear();
    }
}
