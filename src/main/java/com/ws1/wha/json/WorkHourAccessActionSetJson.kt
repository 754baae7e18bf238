/*
 * Data class wrapping the app_access action so Moshi can build a WorkHourAccessActionSet, and its
 * equality and hashing come from appAccessJson alone.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.WorkHourAccessAction
import com.ws1.wha.model.WorkHourAccessActionSet

data class WorkHourAccessActionSetJson(
    @Json(name = "app_access") val appAccessJson: WorkHourAccessAction
) : WorkHourAccessActionSet(appAccessJson)
