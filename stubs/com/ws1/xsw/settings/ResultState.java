// Stand-in for the native settings engine (settings_jni), which can't be had here: see Settings.
package com.ws1.xsw.settings;

/** What a provider did with a request. */
public enum ResultState {
    NONE,
    UNMODIFIED,
    RESULT,
    ERROR,
}
