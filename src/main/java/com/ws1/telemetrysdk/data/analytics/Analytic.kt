/*
 * A serializable telemetry record made of a name, a JSON value, a type, a feature name, a
 * timestamp and a time-to-live. Equality and hashing compare all six fields.
 */
package com.ws1.telemetrysdk.data.analytics

import android.util.Log
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import app.telemetry2.TimeUtils

@Serializable
class Analytic (
private val name: String,
val value: JsonElement,
private val type: AnalyticType,
private val feature: String,
private val timestamp: Long,
private val timeToLive: Int
) {

    /**
     * A null feature is stored as an empty string. The timestamp defaults to
     * TimeUtils.currentTime() at the moment of construction, and the time-to-live defaults to 300.
     */
    constructor(
        name: String,
        value: JsonElement,
        type: AnalyticType,
        feature: TelemetrySDKConstants.Feature?,
        timestamp: Long = TimeUtils.currentTime(),
        timeToLive: Int = 300
    ) : this(name, value, type, feature?.getDisplayName() ?: "", timestamp, timeToLive)

    /**
     * Serialization failures are logged and give an empty string instead of throwing, so callers
     * must treat "" as a failed encoding.
     */
    fun toEncodedString(): String {
        return try {
            Json.encodeToString(this)
        } catch (e: Exception) {
            Log.e("getEncodedString", "Could not parse Analytic, returning empty string.")
            ""
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Analytic) return false

        if (name != other.name) return false
        if (value != other.value) return false
        if (type != other.type) return false
        if (feature != other.feature) return false
        if (timestamp != other.timestamp) return false
        if (timeToLive != other.timeToLive) return false

        return true
    }

    /**
     * Combines the same six fields as equals with the usual multiplier of 31, so equal Analytics
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + feature.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + timeToLive.hashCode()
        return result
    }

    override fun toString(): String {
        return "Analytic(name=$name, value=$value, type=$type, feature=$feature, timestamp=$timestamp, timeToLive=$timeToLive)"
    }
}
