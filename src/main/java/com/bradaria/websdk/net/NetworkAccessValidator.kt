package com.bradaria.websdk.net

/**
 * Checks the current connection mode against the network access policy.
 */
class NetworkAccessValidator @JvmOverloads constructor(
    private val allowWifi: Boolean = true,
    private val allowMobileData: Boolean = true,
    private val allowRoaming: Boolean = true
) {
    fun validate(connectionMode: Int): NetworkErrorType = when (connectionMode) {
        NetworkUtility.MODE_WIFI -> if (allowWifi) NetworkErrorType.NO_ERROR else NetworkErrorType.WIFI_ERROR
        NetworkUtility.MODE_MOBILE -> if (allowMobileData) NetworkErrorType.NO_ERROR else NetworkErrorType.MOBILE_DATA_ERROR
        NetworkUtility.MODE_MOBILE_ROAMING -> when {
            !allowMobileData -> NetworkErrorType.MOBILE_DATA_ERROR
            !allowRoaming -> NetworkErrorType.MOBILE_DATA_ROAMING_ERROR
            else -> NetworkErrorType.NO_ERROR
        }
        else -> NetworkErrorType.NO_ERROR
    }
}
