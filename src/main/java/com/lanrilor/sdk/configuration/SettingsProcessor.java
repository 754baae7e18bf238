package com.lanrilor.sdk.configuration;

import android.os.Bundle;

/**
 * Puts a typed setting entry into its section bundle while settings are parsed.
 */
public interface SettingsProcessor {
    void applySetting(SettingsReader reader, Bundle bundle, String type, String name, String entry);
}
