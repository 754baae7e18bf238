/*
 * Fills in special setting types during parsing: device-identifier stores the device uid as a
 * string, and certificate-alias stores the reader's raw bundle named by entry; other types are
 * left untouched.
 */
package com.lanrilor.sdk.configuration;

import android.os.Bundle;

import com.lanrilor.core.LanriLorDevice;

public class DefaultSettingsProcessor implements SettingsProcessor {
    @Override
    public void applySetting(SettingsReader reader, Bundle bundle, String type, String name, String entry) {
        if ("device-identifier".equals(type)) {
            String value = LanriLorDevice.getAwDeviceUid(reader.getContext());
            bundle.putString(name, value);
        } else if ("certificate-alias".equals(type)) {
            Bundle value = reader.getRawBundle(entry);
            bundle.putBundle(name, value);
        }
    }
}
