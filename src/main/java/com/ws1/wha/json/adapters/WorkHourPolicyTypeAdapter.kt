/*
 * Maps time schedule source strings to WorkHourPolicyType. Two source strings share SCHEDULE, so
 * reading and then writing a value does not always give back the same string.
 */
package com.ws1.wha.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.ws1.wha.worker.WorkHourPolicyType

class WorkHourPolicyTypeAdapter {
    @FromJson
    fun fromJson(value: String): WorkHourPolicyType {
        return when (value) {
            // Both UEM sources collapse to SCHEDULE: "uem_sdk_profile_custom_payload" reads as
            // SCHEDULE and is written back as "uem".
            UEM, UEM_CUSTOM_PAYLOAD -> WorkHourPolicyType.SCHEDULE
            HUB_SERVICES -> WorkHourPolicyType.CLOCK_IN
            else -> WorkHourPolicyType.UNKNOWN
        }
    }

    @ToJson
    fun toJson(type: WorkHourPolicyType): String {
        return when (type) {
            // UNKNOWN_SOURCE matches no read branch, so it reads back as UNKNOWN.
            WorkHourPolicyType.UNKNOWN -> UNKNOWN_SOURCE
            WorkHourPolicyType.SCHEDULE -> UEM
            WorkHourPolicyType.CLOCK_IN -> HUB_SERVICES
        }
    }

    companion object {
        const val UNKNOWN_SOURCE = "unknown_source"
        const val HUB_SERVICES = "hub_services"
        const val UEM = "uem"
        const val UEM_CUSTOM_PAYLOAD = "uem_sdk_profile_custom_payload"
    }
}
