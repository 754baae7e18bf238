/*
 * Classifies an analytic as an event, attribute or unknown, serialized under the lowercase names
 * set by SerialName.
 */
package com.vmware.ws1.telemetrysdk.data.analytics

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
enum class AnalyticType {
    @SerialName("event")
    Event,
    @SerialName("attribute")
    Attribute,
    @SerialName("unknown")
    Unknown,
}
