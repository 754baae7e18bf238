/*
 * Lists test types; the only one, HTTP_HTTPS, is serialized by kotlinx.serialization as
 * http_https.
 */
package com.ws1.telemetrysdk.providers.urlmonitoring

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SyntheticURLMonitoringTestTypes {
    @SerialName("http_https")
    HTTP_HTTPS,
}
