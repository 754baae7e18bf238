package com.bradaria.websdk.net

/**
 * Network access errors; NO_ERROR marks that none of them applies.
 */
enum class NetworkErrorType {
    MOBILE_DATA_ERROR,
    MOBILE_DATA_ROAMING_ERROR,
    WIFI_ERROR,
    WIFI_LOCATION_ERROR,
    NO_ERROR
}
