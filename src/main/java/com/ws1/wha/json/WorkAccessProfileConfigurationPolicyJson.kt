/*
 * Moshi-facing policy: category and priority are read under their Kotlin names, and
 * scheduled_actions becomes a typed action set passed to the superclass.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.WorkAccessProfileConfigurationPolicy

class WorkAccessProfileConfigurationPolicyJson (
    category: String,
    @Json(name = "scheduled_actions") val scheduledActionsJson: WorkHourAccessActionSetJson,
    priority: Int
) : WorkAccessProfileConfigurationPolicy(category, scheduledActionsJson, priority)
