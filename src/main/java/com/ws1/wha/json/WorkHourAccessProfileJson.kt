/*
 * Top-level JSON shape of a work-hour access profile: configuration is required, while policies
 * and timeWindows may be null. The timeWindows key is camelCase, unlike the snake_case keys
 * elsewhere.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.WorkHourAccessProfile

class WorkHourAccessProfileJson(
    @Json(name = "configuration") val configurationJson: ConfigurationMoshi,
    @Json(name = "policies") val policiesJson: List<WorkAccessProfileConfigurationPolicyJson>?,
    @Json(name = "timeWindows") val timeWindowsJson: List<TimeWindowJson>?
) : WorkHourAccessProfile(configurationJson, policiesJson, timeWindowsJson)
