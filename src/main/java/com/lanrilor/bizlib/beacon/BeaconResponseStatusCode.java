package com.lanrilor.bizlib.beacon;

/**
 * The status a beacon reply carries, as BeaconMessage.getBeaconStatus reads it.
 */
public enum BeaconResponseStatusCode {
    SUCCESS,
    DEVICE_RECORD_INVALID,
    HTTP_PRECON_FAILED,
    UNKNOWN
}
