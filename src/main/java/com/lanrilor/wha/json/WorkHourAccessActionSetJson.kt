/*
 * Wraps the app_access action read from JSON in a WorkHourAccessActionSet.
 */
package com.lanrilor.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.WorkHourAccessAction
import com.vmware.ws1.wha.workhourmodel.WorkHourAccessActionSet

/**
 * As a data class, its equality and hashCode depend on appAccessJson alone.
 */
data class WorkHourAccessActionSetJson(
    @Json(name = "app_access") val appAccessJson: WorkHourAccessAction
) : WorkHourAccessActionSet(appAccessJson) {
}
