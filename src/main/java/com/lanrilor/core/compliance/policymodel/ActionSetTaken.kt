package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ActionSetTaken(val action_set_uuid: String, val action_taken_time: Date, val actions: List<ActionTaken>)
