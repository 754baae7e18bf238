/*
 * Holds the telemetry host, the compliance rules URL derived from it and the telemetry package
 * name. The Feature enum maps each feature to the display name that Analytic stores.
 */
package com.ws1.telemetrysdk.constants

/**
 * Constants used for telemetry sdk.
 */
object TelemetrySDKConstants {

    enum class Feature {
        DEX,
        ZeroTrust;

        fun getDisplayName() = when (this) {
            DEX -> "DigitalEmployeeExperience"
            ZeroTrust -> "ZeroTrustSecurity"
        }

        fun getDescription() = when (this) {
            DEX -> ""
            ZeroTrust -> ""
        }
    }

    private val host = "telemetry.example"
    /**
     * Built once when the object initializes, so it always matches host.
     */
    private val complianceRulesUrl = "https://$host/api/v1/sdk/compliance/rules"
    private const val telemetryPackageName = "com.feature.zt.telemetry"


    fun getHost() = host

    fun getComplianceRulesUrl() = complianceRulesUrl
    fun getTelemetryPackageName(): String = telemetryPackageName
}
