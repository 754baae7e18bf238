/*
 * Lets Moshi build a Configuration from JSON by mapping snake_case keys onto constructor
 * parameters, all of which go to the superclass.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.Configuration
import com.ws1.wha.worker.WorkHourPolicyType

/**
 * The action set and metadata also stay reachable under their JSON subtypes.
 */
class ConfigurationMoshi (
    @Json(name = "is_enabled") isEnabled:Boolean,
    @Json(name = "default_actions") val defaultActionsJson: WorkHourAccessActionSetJson,
    @Json(name = "time_schedule_source") policyType: WorkHourPolicyType,
    @Json(name = "metadata") val metadataJson: TimeScheduleMetadataJson
) : Configuration(isEnabled, defaultActionsJson, policyType, metadataJson)
