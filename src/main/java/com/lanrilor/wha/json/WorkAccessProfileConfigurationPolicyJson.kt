/*
 * Decodes one policy by mapping scheduled_actions to a WorkHourAccessActionSetJson, then passes it
 * with category and priority to the superclass.
 */
package com.lanrilor.wha.json

import com.squareup.moshi.Json
import com.vmware.ws1.wha.workhourmodel.WorkAccessProfileConfigurationPolicy

class WorkAccessProfileConfigurationPolicyJson(
    category: String,
    @Json(name = "scheduled_actions") val scheduledActionsJson: WorkHourAccessActionSetJson,
    priority: Int
) : WorkAccessProfileConfigurationPolicy(category, scheduledActionsJson, priority) {
}
