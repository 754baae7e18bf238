/*
 * Binds JSON keys such as is_enabled and default_actions to Configuration's constructor through
 * Moshi's @Json names.
 */
package com.lanrilor.wha.json

import com.squareup.moshi.Json
import com.vmware.ws1.wha.workhourmodel.Configuration
import com.ws1.wha.model.TimeScheduleSource

/**
 * Only the action set and metadata are kept as JSON-typed properties. The enabled flag and
 * schedule source go only to Configuration.
 */
class ConfigurationMoshi(
    @Json(name = "is_enabled") isEnabled : Boolean,
    @Json(name = "default_actions") val defaultActionsJson: WorkHourAccessActionSetJson,
    @Json(name = "time_schedule_source") timeScheduleSource: TimeScheduleSource,
    @Json(name = "metadata") val metadataJson: TimeScheduleMetadataJson
) : Configuration(isEnabled,defaultActionsJson,timeScheduleSource,metadataJson) {
}
