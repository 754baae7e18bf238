/*
 * Three cellular-network options, each tied to a fixed integer.
 */
package com.lanrilor.browser.util;

public enum CellularType {
    NEVER(0),
    ALWAYS(1),
    WHEN_NOT_ROAMING(2);

    private final int value;

    CellularType(int val) {
        value = val;
    }
}
