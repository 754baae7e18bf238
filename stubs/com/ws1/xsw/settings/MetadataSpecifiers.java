// Stand-in for the native settings engine's metadata specifiers (settings_jni, not served): the
// settings stand-in sends no request with a metadata indicator, so it knows no metadata specifier.
package com.ws1.xsw.settings;

public final class MetadataSpecifiers {
    private MetadataSpecifiers() {
    }

    public static boolean isMetadata(String specifier) {
        return false;
    }
}
