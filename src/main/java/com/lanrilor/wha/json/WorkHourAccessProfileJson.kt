/*
 * Builds a WorkHourAccessProfile from the decoded configuration, policy list and time-window list,
 * keeping each as a JSON-typed property.
 */
package com.lanrilor.wha.json

import com.squareup.moshi.Json
import com.vmware.ws1.wha.workhourmodel.WorkHourAccessProfile
import com.ws1.wha.json.TimeWindowJson

/**
 * The timeWindows key is camelCase, unlike the snake_case keys used in the other files.
 */
class WorkHourAccessProfileJson(
    @Json(name ="configuration") val configurationJson: ConfigurationMoshi,
    @Json(name = "policies") val policiesJson: List<WorkAccessProfileConfigurationPolicyJson>,
    @Json(name = "timeWindows") val timeWindowsJson: List<TimeWindowJson>
) : WorkHourAccessProfile(configurationJson, policiesJson, timeWindowsJson) {


}
