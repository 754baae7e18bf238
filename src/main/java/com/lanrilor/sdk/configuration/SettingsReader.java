/*
 * Read-side contract for SDK settings: typed lookups by section and key, bundle and list access,
 * updating, refreshing and resetting the settings string, change listeners and geofence data.
 * Callers read values without knowing how the settings string is parsed.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface SettingsReader {

    Context getContext();

    String getString(String section, String key);

    void updateSettings(String data);

    void onSettingsUpdated(String data);

    String getStringValue(String profile, String prefix);

    boolean getBoolean(String section, String key);

    List getList(String profile);

    int getInt(String section, String key);

    long getLong(String section, String key);

    Bundle getBundle(String profile);

    Bundle getRawBundle(String profile);

    void reset();

    int size();

    void addListener(ConfigurationListener listener);

    void refresh(String data);

    String getSettingsData();

    ArrayList<LocationData> getGeofences();
}
