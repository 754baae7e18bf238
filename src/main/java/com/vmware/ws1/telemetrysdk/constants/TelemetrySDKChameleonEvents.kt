/*
 * Names the two telemetry events and gives each a lower camel-case string through toString, such
 * as privacyConfigUpdate.
 */
package com.vmware.ws1.telemetrysdk.constants

enum class TelemetrySDKChameleonEvents {
    EXPORT,
    PRIVACY_CONFIG_UPDATE;

    override fun toString(): String {
        return when (this) {
            EXPORT -> "export"
            PRIVACY_CONFIG_UPDATE -> "privacyConfigUpdate"
        }
    }
}
