/*
 * Settings reader that also looks up typed custom values with a default.
 */
package com.lanrilor.sdk.configuration;

public interface ExtendedConfiguration extends SettingsReader {

    public Object getCustomValue(String key, Object defaultValue);
}
