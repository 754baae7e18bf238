package com.lanrilor.sdk.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's named feature flags: the SDK sets its defaults, the Application adds its own.
 */
public class ConfigFlags {

    private final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    public void setFlag(String name, boolean enabled) {
        flags.put(name, enabled);
    }

    /** True only for a flag set to true; an unset flag is off. */
    public boolean isFlagEnabled(String name) {
        return isSetOrDefault(name, false);
    }

    public boolean isSet(String name) {
        return isFlagEnabled(name);
    }

    public boolean isSetOrDefault(String name, boolean defaultValue) {
        Boolean value = flags.get(name);
        return value == null ? defaultValue : value;
    }
}
