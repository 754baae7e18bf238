package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContextHolder;

import java.util.ArrayList;

/**
 * The application settings the console sends for this app, read section by section like the SDK
 * settings and kept under "appSettings" in the secure preferences.
 */
public class AppSettingsReader extends BaseConfiguration implements ExtendedConfiguration {

    public AppSettingsReader(Context context) {
        super(context);
    }

    @Override
    public String getStringValue(String section, String key) {
        return getString(section, key);
    }

    @Override
    public ArrayList<LocationData> getGeofences() {
        return new ArrayList<>();
    }

    @Override
    public Object getCustomValue(String key, Object defaultValue) {
        String value = getString("CustomSettingsV2", key);
        return value != null ? value : defaultValue;
    }

    @Override
    public void onSettingsUpdated(String data) {
        SDKContextHolder.getInstance().getSecurePreferences().edit().putString("appSettings", data).apply();
    }
}
