/*
 * Kinds of Analytic. SerialName makes each constant encode as its lowercase JSON string.
 */
package com.ws1.telemetrysdk.data.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AnalyticType {
    @SerialName("event")
    Event,
    @SerialName("attribute")
    Attribute,
    @SerialName("unknown")
    Unknown
}
