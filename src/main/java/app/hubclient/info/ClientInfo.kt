package app.hubclient.info

import com.ws1.hubservices.model.DeviceType

/**
 * The enrolled device and app a hub services client speaks for.
 */
data class ClientInfo(val deviceUdid: String, val deviceType: DeviceType, val appId: String)
