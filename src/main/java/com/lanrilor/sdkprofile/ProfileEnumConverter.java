package com.lanrilor.sdkprofile;

import kotlin.jvm.internal.Intrinsics;

/**
 * Type converter to convert profile enums to and from strings.
 */
public class ProfileEnumConverter {

    /**
     * Converts the {@link Profile.Component} component to the corresponding string.
     *
     * @param component component to convert
     * @return the component name, or "" if the component is null
     */
    public String componentToString(Profile.Component component) {
        // A null component becomes "" rather than null, so the DAO binds an empty string and not
        // SQL NULL.
        if (component == null) {
            return "";
        }

        String result = component.name();
        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Converts a string to the corresponding {@link Profile.Component} component
     * enum. If the string is null or contains an unsupported value, null will be returned.
     *
     * @param value string to convert (can be null)
     * @return a Profile.Component component enum object, or null
     */
    public Profile.Component componentFromString(String value) {
        // Only TIME_AWARENESS is recognised, and the match is case-sensitive. Null, "", or
        // "time_awareness" all give null.
        if (Intrinsics.areEqual(value, Profile.Component.TIME_AWARENESS.name())) {
            return Profile.Component.TIME_AWARENESS;
        }
        return null;
    }

    /**
     * Converts a string to the corresponding {@link Profile.Type}
     * enum. If the string contains an unsupported value, null will be returned.
     *
     * @param value string to convert
     * @return a Profile.Type enum object, or null
     */
    public Profile.Type typeFromString(String value) {
        // Throws if value is null. Only the exact name MODULAR_SDK_PROFILES maps to a type.
        Intrinsics.checkNotNullParameter(value, "value");
        if (Intrinsics.areEqual(value, Profile.Type.MODULAR_SDK_PROFILES.name())) {
            return Profile.Type.MODULAR_SDK_PROFILES;
        }
        return null;
    }

    /**
     * Converts the {@link Profile.Type} type to the corresponding string.
     *
     * @param type type to convert
     * @return the type name
     */
    public String typeToString(Profile.Type type) {
        // Throws if type is null, so a profile with no type cannot be written.
        Intrinsics.checkNotNullParameter(type, "type");
        return type.name();
    }
}
