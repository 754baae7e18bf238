/*
 * Pairs a value with its creation timestamp and fixes the name it is serialized under.
 */
package app.telemetry2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ws1.telemetrysdk.utils.TimedListElement")
data class TimedListElement<T>(val data: T, val timestamp: Long = TimeUtils.getTimestampInSeconds())
