/*
 * Converts the access action strings "allow" and "block" to WorkHourAccessAction for Moshi, and
 * back when writing.
 */
package com.ws1.wha.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.ws1.wha.model.WorkHourAccessAction

class WorkHourAccessActionAdapter {
    @FromJson
    fun fromJson(value: String): WorkHourAccessAction {
        // Unrecognised or differently cased values fall to UNKNOWN instead of raising an error.
        return when (value) {
            "allow" -> WorkHourAccessAction.ALLOW
            "block" -> WorkHourAccessAction.BLOCK
            else -> WorkHourAccessAction.UNKNOWN
        }
    }

    @ToJson
    fun toJson(type: WorkHourAccessAction): String {
        // The when covers the enum without an else branch, so a new action constant must be mapped
        // here before the code compiles.
        return when (type) {
            WorkHourAccessAction.UNKNOWN -> "unknown_action"
            WorkHourAccessAction.ALLOW -> "allow"
            WorkHourAccessAction.BLOCK -> "block"
        }
    }
}
