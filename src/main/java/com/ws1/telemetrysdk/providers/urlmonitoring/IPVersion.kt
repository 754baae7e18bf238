/*
 * Lists IP version choices; kotlinx.serialization writes IPV4 and IPV6 as lowercase ipv4 and ipv6.
 */
package com.ws1.telemetrysdk.providers.urlmonitoring

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class IPVersion {
    @SerialName("ipv4")
    IPV4,

    @SerialName("ipv6")
    IPV6,

    @SerialName("")
    AUTO,
}
