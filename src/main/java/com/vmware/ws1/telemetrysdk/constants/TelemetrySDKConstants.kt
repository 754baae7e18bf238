/*
 * Holds the telemetry host, the compliance rules URL built from it, and the feature tags that
 * analytics carry.
 */
package com.vmware.ws1.telemetrysdk.constants

object TelemetrySDKConstants {
    val HOST = "api.na1.region.data.telemetry.example"
    val complianceRulesUrl = "https://$HOST/api/v1/sdk/compliance/rules"

    enum class Feature(val displayName: String, val prefix: String) {
        DEX("DigitalEmployeeExperience", ""),
        ZeroTrust("ZeroTrustSecurity", "");
    }
}
