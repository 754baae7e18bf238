/*
 * Two Wi-Fi options, each tied to a fixed integer.
 */
package com.lanrilor.browser.util;

public enum WifiType {
    ALWAYS(1),
    LIMITED_BY_SSID(2);

    private int value;

    WifiType(int value) {
        this.value = value;
    }
}
