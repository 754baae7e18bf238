package com.lanrilor.sdk.configuration;

public interface ExtendedConfiguration extends SettingsSource {

    public Object getCustomValue(String key, Object defaultValue);
}
