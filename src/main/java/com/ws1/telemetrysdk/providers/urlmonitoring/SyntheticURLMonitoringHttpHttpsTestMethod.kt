/*
 * Lists HTTP request methods, GET and HEAD, serialized by kotlinx.serialization under those same
 * names.
 */
package com.ws1.telemetrysdk.providers.urlmonitoring

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SyntheticURLMonitoringHttpHttpsTestMethod {
    @SerialName("GET")
    GET,

    @SerialName("HEAD")
    HEAD,
}
