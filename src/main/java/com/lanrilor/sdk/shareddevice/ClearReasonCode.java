/*
 * Maps reasons for clearing shared-device state to fixed integer codes and back again.
 */
package com.lanrilor.sdk.shareddevice;

public enum ClearReasonCode {
    ANCHOR_APP(1),
    ANCHOR_APP_UN_INSTALLED(2),
    MAX_ATTEMPT_VIOLATION(3),
    USER_DELETE_ACCOUNT_AND_SERVICE(4),
    APP_STATUS_ENDPOINT(5),
    BREAK_MDM_COMMAND(6),
    COMPROMISE_DETECTED_AW(8),
    COMPROMISE_DETECTED_ENSURE_IT(9),
    COMPROMISE_DETECTED_GUARD_IT(10),
    REQUESTED_BY_APP(11),
    CTS_INCOMPATIBLE(12),
    UNKNOWN(13),
    NON_COMPLIANT(14),
    APP_NOT_SUPPORTED(15),
    APP_INACTIVITY(16),
    APP_INITIALIZATION_FAILED(17);
    /**
     * The integer each constant carries, which fromValue matches against.
     */
    private int value;

    ClearReasonCode(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in turn. Any code that no constant carries falls back to UNKNOWN, for
     * example 7 or 0.
     */
    public static ClearReasonCode fromValue(int value) {
        for (ClearReasonCode clearReasonCode : ClearReasonCode.values()) {
            if (value == clearReasonCode.getValue()) {
                return clearReasonCode;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
