/*
 * Groups synthetic URL monitoring failures in a sealed hierarchy, so each one is a
 * TelemetrySDKException and is logged once when it is created. The private constructor keeps every
 * subclass inside this class. Three subclasses carry fixed text, while the URL and JSON errors
 * take text from the caller.
 */
package com.ws1.telemetrysdk.exceptions.urlmonitoring

import com.ws1.telemetrysdk.exceptions.TelemetrySDKException

sealed class SyntheticURLMonitoringException private constructor(errorMessage: String) :
    TelemetrySDKException(errorMessage) {

    internal class FailedToFindMethodForHttpHttpsTest :
        SyntheticURLMonitoringException("Failed to find the required parameter `method` for HTTPS test")

    internal class TrustManagerNotFoundException :
        SyntheticURLMonitoringException("No X509TrustManager found while performing synthetic URL monitoring test setup.")

    internal class FailedToEncodeTestResults :
        SyntheticURLMonitoringException("Failed to encode Test Results into the required JSON format.")

    /**
     * The raw URL text goes into the message, so it also appears in the error log.
     */
    internal class FailedToParseURL(urlString: String) :
        SyntheticURLMonitoringException("Failed to parse URL while performing synthetic URL monitoring test: $urlString")

    internal class StringParseException protected constructor() : SyntheticURLMonitoringException(null!!)

    internal class JsonParseException(
        errorMessage: String
    ) : SyntheticURLMonitoringException(errorMessage)
}
