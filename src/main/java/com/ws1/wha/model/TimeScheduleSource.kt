/*
 * Names the possible sources of a schedule, alongside an UNKNOWN value.
 */
package com.ws1.wha.model

enum class TimeScheduleSource {
    UNKNOWN,
    UEM,
    HUB_SERVICES,
    UEM_SDK_PROFILE_CUSTOM_PAYLOAD
}
