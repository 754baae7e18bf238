/*
 * Names two telemetry events whose toString gives their camel-case wire strings.
 */
package com.ws1.telemetrysdk.constants

internal enum class TelemetrySDKChameleonEvents {
    EXPORT,
    PRIVACY_CONFIG_UPDATE;

    override fun toString() = when (this) {
        EXPORT -> "export"
        PRIVACY_CONFIG_UPDATE -> "privacyConfigUpdate"
    }
}
