package com.lanrilor.geofencing;

/**
 * Why geofencing could not place the device: no location fix, the geofence limit reached, GPS and
 * network location turned off, or the location permission missing.
 */
public enum GeofencingErrorType {
    GEOFENCING_FIX_ERROR,
    GEOFENCING_LIMIT_ERROR,
    GPS_NETWORK_DISABLED_ERROR,
    LOCATION_PERMISSION_ERROR
}
